/*
 * Fills an artifact working copy from a Rally ArtifactResult in a fixed order: core attributes
 * first, then field values taken from the result's attribute map, then link collections fetched by
 * further GET calls. Before values are applied, each selected link field's raw reference map in
 * the result is replaced in place by an ArtifactReference whose formatted id is looked up with an
 * extra GET. Which fields are filled is decided by the ArtifactFieldProfile. PortfolioItem is also
 * filled whenever Parent is wanted and both fields exist in the schema.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValue;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyArtifactLinkConverter;
import com.selvovo.connector.rally.model.ArtifactCollectionResponse;
import com.selvovo.connector.rally.model.ArtifactReference;
import com.selvovo.connector.rally.model.ArtifactResponse;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyFieldAliases;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Utilities for populating an artifact working copy and handle with data returned from Rally.
 */
class RallyCommonObjectPopulator {
	/**
	 * Used only when a linked artifact's reference is turned into a handle for the formatted-id
	 * lookup.
	 */
	private final Conversions conversions;

	private final ArtifactRepository repository;

	/**
	 * Issues every extra GET: one per populated link reference and one paged read per non-empty
	 * collection.
	 */
	private final RestClient client;

	protected RallyCommonObjectPopulator(Conversions conversions, ArtifactRepository repository, RestClient client) {
		this.conversions = conversions;
		this.repository = repository;
		this.client = client;
	}

	void populateWorkspaceDomainObjectAttributes(@Nullable String name, ArtifactResult result,
			ArtifactWorkingCopy workingCopy, ArtifactHandleBuilder handleBuilder,
			ArtifactFieldProfile profile, ToEntityValueConversion conversion) {
		// Runs first; the next step reads the workspace from the working copy with
		// getAttributeChecked.
		populateWorkingCopyCoreAttributes(result, name, conversion);
		populateAttributes(result, workingCopy.getAttributeChecked(RallyFieldTemplates.WORKSPACE),
				workingCopy, conversion, handleBuilder, profile);
		// Collections come last and are chosen with profile.shouldRetrieve directly, so the
		// PortfolioItem rule in shouldPopulate does not apply to them.
		fetchArtifactCollections(workingCopy, result, conversion, profile);
	}

	private void populateAttributes(ArtifactResult result, ValueWithLabel workspace,
			ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion, ArtifactHandleBuilder handleBuilder,
			ArtifactFieldProfile profile) {
		// This mutates result.getAttributes(), the same map the loop below reads from, so the loop
		// sees ArtifactReference objects in place of raw reference maps.
		replaceReferenceMapsWithArtifactReferences(workspace, result, workingCopy.getSchema(), handleBuilder, profile);
		workingCopy.getSchema()
				.getFields()
				.stream()
				// Explicitly exclude ArtifactLinks, since we fetch those separately later on.
				.filter(field -> !ArtifactLink.class.equals(field.getComponentType()))
				// Explicitly exclude CHANGES.
				.filter(field -> !RallyFieldTemplates.CHANGES.equals(field.getFieldTemplate()))
				.filter(field -> shouldPopulate(field, workingCopy.getSchema(), profile))
				.forEach(field -> applyValuesToField(workingCopy, conversion, result.getAttributes(),
						field));
	}

	private void applyValuesToField(ArtifactWorkingCopy workingCopy, ToEntityValueConversion conversion,
			Map<?, ?> artifact, Field<?> field) {
		Object value = getValue(workingCopy, artifact, field);
		// A missing value leaves the field untouched, except for Boolean fields, which always
		// receive a conversion of null as Boolean.
		if (value != null) {
			ToEntityValue toEntityValue = conversion.convert(value);
			if (value instanceof Map<?, ?>) {
				// Force application if value is a map else it won't be handled
				toEntityValue = toEntityValue.asMapOf(String.class, Object.class);
			}
			toEntityValue.applyTo(field);
		} else if (Boolean.class.equals(field.getType())) {
			conversion.convert(null).as(Boolean.class).applyTo(field);
		}
	}

	@Nullable
	private Object getValue(ArtifactWorkingCopy workingCopy, Map<?, ?> artifact, Field<?> field) {
		// Iteration link values sit under an API name that can differ from the field identity, so
		// the alias is looked up first.
		if (RallyFieldTemplates.ITERATION_LINK.equals(field.getFieldTemplate())) {
			String alias = RallyFieldAliases.getApiFieldIdentifier(workingCopy, field);
			return artifact.get(alias);
		} else {
			return artifact.get(field.getIdentity());
		}
	}

	private void populateWorkingCopyCoreAttributes(ArtifactResult result, @Nullable String summary,
			ToEntityValueConversion conversion) {
		// Each value goes through apply, so a null one, such as a null summary, leaves its field
		// untouched.
		apply(conversion, ArtifactFields.TYPE, result.getType());
		apply(conversion, RallyFieldTemplates.WORKSPACE, result.getWorkspace());
		apply(conversion, ArtifactFields.SUMMARY, summary);
		apply(conversion, ArtifactFields.REVISION, result.getObjectVersion());
		apply(conversion, ArtifactFields.FORMATTED_ID, result.getFormattedId());
		apply(conversion, ArtifactFields.PROJECT, result.getProject());
	}

	void apply(ToEntityValueConversion conversion, FieldTemplate<?> fieldTemplate, @Nullable Object value) {
		if (value != null) {
			conversion.convert(value).applyTo(fieldTemplate);
		}
	}

	private void replaceReferenceMapsWithArtifactReferences(ValueWithLabel workspace, ArtifactResult result,
			Schema schema, ArtifactHandleBuilder handleBuilder,
			ArtifactFieldProfile profile) {
		// Visits the schema's fields selected by type ArtifactLink; a field is only changed when
		// the profile, or the PortfolioItem rule, asks for it.
		for (Field<ArtifactLink> field : FieldIterable.from(schema).type(ArtifactLink.class)) {
			if (shouldPopulate(field, schema, profile)) {
				replaceMapWithArtifactReference(workspace, result, field, handleBuilder);
			}
		}
	}

	private boolean shouldPopulate(Field<?> field, Schema schema, ArtifactFieldProfile profile) {
		if (fieldIsParentFieldImplicitDependency(field, schema, profile)) {
			// The semantics of Parent and PortfolioItem refer to the same object in RALLY.
			// If PortfolioItem is retrieved, Parent should be retrieved too.
			return true;
		}
		return profile.shouldRetrieve(field);
	}

	private void replaceMapWithArtifactReference(ValueWithLabel workspace, ArtifactResult domainObject,
			Field<?> field, ArtifactHandleBuilder handleBuilder) {
		@SuppressWarnings("unchecked")
		Map<String, String> referenceMap = (Map<String, String>) domainObject.getAttributes().get(
				field.getIdentity());
		// A link absent from the result stays absent and triggers no lookup.
		if (referenceMap != null) {
			ArtifactReference reference = ArtifactReference.createForToEntityConversion(referenceMap,
					workspace);
			// The formatted id costs one GET of the linked artifact per populated reference.
			reference.setFormattedId(lookupFormattedId(reference, handleBuilder));
			domainObject.getAttributes().put(field.getIdentity(), reference);
		}
	}

	@Nullable
	private String lookupFormattedId(ArtifactReference reference, ArtifactHandleBuilder handleBuilder) {
		// The shared handleBuilder is filled from the reference, and the handle it creates gives
		// the retrieval URL.
		RallyArtifactLinkConverter.convertToArtifactHandle(conversions, reference, handleBuilder);
		String url = RallyUrlBuilder.forArtifactRetrieval(handleBuilder.create()).toReference(
				repository);
		ArtifactResponse linkedArtifact = client.doGet(url, ArtifactResponse.class);
		// An error response or a null result yields the literal <unknown> instead of throwing, so
		// one failed lookup does not stop population.
		if (linkedArtifact.isError() || linkedArtifact.getResult() == null) {
			return "<unknown>";
		}
		return Preconditions.checkNotNull(linkedArtifact.getResult()).getFormattedId();
	}

	private void fetchArtifactCollections(ArtifactWorkingCopy workingCopy, ArtifactResult result,
			ToEntityValueConversion conversion, ArtifactFieldProfile profile) {
		for (Field<?> field : workingCopy.getSchema().getFields()) {
			if (field.getComponentType() == ArtifactLink.class && profile.shouldRetrieve(field)) {
				// Each retrieved link-list field is always written, as an empty list when the
				// collection's Count is zero.
				List<ArtifactReference> links = fetchArtifactCollection(workingCopy, result, field);
				conversion.convert(links).asListOf(ArtifactReference.class).applyTo(field);
			}
		}
	}

	/**
	 * Make a call to the API to fetch additional data for the collection specified with Field field
	 */
	protected List<ArtifactReference> fetchArtifactCollection(ArtifactWorkingCopy workingCopy, ArtifactResult result,
			Field<?> field) {
		Map<String, Object> collection = getArtifactCollectionReference(result, field);
		// Count 0 skips the request entirely; for example, Count 3 triggers a paged GET of the
		// collection's _ref URL.
		return (getArtifactCollectionReferenceCount(collection) > 0) ? fetchArtifactCollection(workingCopy, collection)
				: Collections.emptyList();
	}

	/**
	 * Extract the Map (contains _ref and Count) for the specified Field field
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getArtifactCollectionReference(ArtifactResult result, Field<?> field) {
		return (Map<String, Object>) result.getAttributes().get(field.getIdentity());
	}

	private Integer getArtifactCollectionReferenceCount(Map<String, Object> collection) {
		// Count is read through its text form, so a number printing as an integer works; text that
		// is not an integer throws NumberFormatException.
		return Integer.valueOf(collection.get("Count").toString());
	}

	private List<ArtifactReference> fetchArtifactCollection(ArtifactWorkingCopy workingCopy,
			Map<String, Object> collection) {
		// _ref is the collection URL from the result; only ObjectID, Workspace and FormattedID are
		// requested for each member, scoped to the working copy's workspace.
		String collectionUrl = (String) collection.get("_ref");
		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactCollectionRetrieval(collectionUrl)
				.fetchSpecificFields("ObjectID", "Workspace", "FormattedID")
				.onWorkspace(repository,
						workingCopy.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE));
		// The strategy wraps the same builder to move between pages, and getQueryResults extracts
		// each page's items.
		RallyPaginationStrategy<ArtifactCollectionResponse> paginationStrategy = new RallyPaginationStrategy<ArtifactCollectionResponse>(
				urlBuilder);
		return client.doGetPaged(urlBuilder.toUrl(), ArtifactCollectionResponse.class, paginationStrategy,
				ArtifactCollectionResponse::getQueryResults);
	}

	/**
	 * PortfolioItem and Parent refer to the same object in RALLY, so PortfolioItem is an implicit dependency of Parent
	 * when the schema has both fields and Parent is to be retrieved.
	 */
	private boolean fieldIsParentFieldImplicitDependency(Field<?> field, Schema schema,
			ArtifactFieldProfile profile) {
		Field<ArtifactLink> parentField = schema.getField(ArtifactFields.PARENT_ARTIFACT);
		Field<ArtifactLink> portfolioItemField = schema.getField(RallyFieldTemplates.PORTFOLIO_ITEM);
		// equals is called on the incoming field, so a null portfolioItemField makes this false;
		// all four conditions must hold for PortfolioItem to be forced in.
		return field.equals(portfolioItemField) &&
				profile.shouldRetrieve(ArtifactFields.PARENT_ARTIFACT) &&
				parentField != null &&
				portfolioItemField != null;
	}
}
