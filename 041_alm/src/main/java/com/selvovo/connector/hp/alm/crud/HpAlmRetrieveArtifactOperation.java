/*
 * Loads one HP ALM entity over REST and turns it into an Artifact. It runs in three stages. First
 * it does a single GET on the entity's collection path. Then it builds a schema scope (domain,
 * project, type, subtype) and runs the generic model-to-entity converter into a working copy.
 * Last, it fills in what that converter cannot: non-convertible fields, the location URL, and
 * optional data gated by the field profile, such as comments, type-specific relations,
 * attachments, web links, test steps and parameters. Later stages read the type, ids and schema
 * from the working copy, so conversion must come first. Links to other ALM entities are built
 * through newArtifactLink, which derives the target handle from the source's domain, project and
 * the target id.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.ArtifactLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.attachments.HpAlmAttachmentFetcher;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;
import com.selvovo.connector.hp.alm.comments.HpAlmComments;
import com.selvovo.connector.hp.alm.convert.HpAlmConversionSupport;
import com.selvovo.connector.hp.alm.convert.HpAlmModelToEntityConverter;
import com.selvovo.connector.hp.alm.convert.values.HpAlmLinkConversionHelper;
import com.selvovo.connector.hp.alm.convert.values.HpAlmSyntheticDateConverter;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.wrapper.HpAlmArtifactLinkEntity;
import com.selvovo.connector.hp.alm.model.wrapper.HpAlmWebLinkEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.net.URI;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Only retrieveArtifact overrides the base operation. Every other method is a helper reached from
 * it, or a builder passed into the fetchers.
 */
public class HpAlmRetrieveArtifactOperation extends RetrieveArtifactOperation {

	/**
	 * REST client for the initial GET and the paged run and config queries. It is also handed to
	 * every relation, step, parameter and attachment fetcher.
	 */
	@Inject
	private RestClient client;

	/**
	 * Used for computing the location URL and for creating the comment strategies.
	 */
	@Inject
	private ArtifactRepository repository;

	/**
	 * In this class it is used only when creating the comment strategies.
	 */
	@Inject
	@VisibleForTesting
	protected ArtifactService service;

	/**
	 * Resolves type and subtype options by id, and is passed to the coverage fetchers.
	 */
	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Inject
	private Conversions conversions;

	/**
	 * Decides which optional fields are worth extra REST calls. Each optional retrieval below
	 * checks it before fetching.
	 */
	@Inject
	private ArtifactFieldProfile profile;

	@Override
	@Blocking
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		// The raw model is fetched once and reused by both the conversion and the additional-field
		// stage, so no second GET is made.
		HpAlmEntity model = retrieveModel(handle);

		// The conversion must run before the additional fields, because those steps read TYPE,
		// ENTITY_ID and the schema from this working copy.
		ArtifactWorkingCopy workingCopy = convertToWorkingCopy(handle, model);
		retrieveAndSetAdditionalFields(handle, model, workingCopy);
		return workingCopy.toArtifact();
	}

	/**
	 * The returned working copy is the same instance that was passed in; the caller ignores the
	 * return value.
	 */
	private ArtifactWorkingCopy retrieveAndSetAdditionalFields(ArtifactHandle handle, HpAlmEntity model,
			ArtifactWorkingCopy workingCopy) {

		// first lets properly convert the fields that cannot be converted by the model2entity converter
		setNonConvertibleFields(model, workingCopy);

		// LOCATION is computed only for schemas that declare it. Otherwise setAttribute would
		// target a field the schema lacks.
		if (workingCopy.getSchema().hasField(ArtifactFields.LOCATION)) {
			setLocationUrl(handle, workingCopy);
		}

		// Do some finishing touches based on the model that cannot be easily done from within the model2entity converter framework
		retrieveAdditionalFields(model, workingCopy);
		return workingCopy;
	}

	/**
	 * The handle's type supplies the collection segment of the path, and the payload is read as a
	 * single HpAlmEntity.
	 */
	private HpAlmEntity retrieveModel(ArtifactHandle handle) {
		return client
				.createGet("/rest/domains/{#domain}/projects/{#project}/{collectionName}/{#id}", getCollectionName(handle))
				.execute(HpAlmEntity.class).getPayload();
	}

	/**
	 * Relations are always visited, because each relation branch checks the profile itself. A
	 * single attachment fetcher serves both attachments and web links, so one fetch covers both,
	 * and none is made when neither is requested. Test steps are read when either steps or step
	 * results are requested.
	 */
	private void retrieveAdditionalFields(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(ArtifactFields.COMMENTS)) {
			retrieveComments(model, workingCopy);
		}
		retrieveRelations(model, workingCopy);
		if (profile.shouldRetrieve(ArtifactFields.ATTACHMENTS) || profile.shouldRetrieve(HpAlmFieldTemplates.WEBLINKS)) {
			HpAlmAttachmentFetcher attachmentFetcher = HpAlmAttachmentFetcher.fetchAttachments(client, model);
			if (profile.shouldRetrieve(ArtifactFields.ATTACHMENTS)) {
				retrieveAttachments(attachmentFetcher, workingCopy);
			}
			if (profile.shouldRetrieve(HpAlmFieldTemplates.WEBLINKS)) {
				retrieveWebLinks(attachmentFetcher, workingCopy);
			}
		}

		if (profile.shouldRetrieve(TestManagementFields.TEST_STEPS)
				|| profile.shouldRetrieve(TestManagementFields.TEST_STEP_RESULTS)) {
			retrieveTestSteps(workingCopy);
		}
		if (profile.shouldRetrieve(TestManagementFields.TEST_PARAMETERS)) {
			retrieveTestParameters(workingCopy);
		}

	}

	/**
	 * The collection name comes from the "connector.collectionName" property of the handle's TYPE
	 * value, not from the handle's id.
	 */
	private String getCollectionName(ArtifactHandle handle) {
		return getType(handle).getProperty("connector.collectionName");
	}

	/**
	 * The subtype is set last because computeSubtype reads TYPE back from this same scope.
	 */
	private ArtifactSchemaScope createScope(HpAlmEntity entity, ArtifactHandle handle) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(HpAlmArtifactSchemaScope.DOMAIN,
				handle.getAttributeChecked(HpAlmFieldTemplates.DOMAIN));
		scope.setAttribute(HpAlmArtifactSchemaScope.PROJECT,
				handle.getAttributeChecked(ArtifactFields.PROJECT));
		scope.setAttribute(HpAlmArtifactSchemaScope.TYPE, getType(handle));
		scope.setAttribute(HpAlmArtifactSchemaScope.SUB_TYPE, computeSubtype(entity, scope));
		return scope;
	}

	/**
	 * The conversion is bound to this working copy. The converter copies the model's fields into
	 * it and returns the populated entity.
	 */
	private ArtifactWorkingCopy convertToWorkingCopy(ArtifactHandle handle, HpAlmEntity model) {
		ArtifactSchemaScope scope = createScope(model, handle);
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
		ToEntityValueConversion conversion = conversions.forEntity(workingCopy);
		HpAlmModelToEntityConverter<ArtifactWorkingCopy> converter = new HpAlmModelToEntityConverter<ArtifactWorkingCopy>(
				conversion, model, workingCopy);
		return converter.toEntity();
	}

	/**
	 * Only the fields picked out by the conversion support helper are handled here, each through
	 * setValue.
	 */
	private void setNonConvertibleFields(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		for (Field<?> field : HpAlmConversionSupport.getNonConvertibleFields(workingCopy.getSchema().getFields())) {
			setValue(model, workingCopy, field);
		}
	}

	/**
	 * A test config's location is the location of its test case template target. That attribute
	 * must be an ArtifactLink or reading it throws ClassCastException.
	 */
	private void setLocationUrl(ArtifactHandle handle, ArtifactWorkingCopy workingCopy) {
		// Every type except test-config uses its own handle as the location target.
		ArtifactHandle locationHandle = handle;
		// Test configs have no real "home". Let's just point to it's test case.
		if (getTypeId(workingCopy).equals("test-config")) {
			locationHandle = workingCopy.getAttributeChecked(TestManagementFields.TEST_CASE_TEMPLATE)
					.getTarget();
		}
		// The URL builder resolves the handle against the repository to produce the location URI.
		URI location = new HpAlmTestDirectorUrlBuilder(repository).computeLocation(locationHandle);
		workingCopy.setAttribute(ArtifactFields.LOCATION, location);
	}

	/**
	 * Stores the fetched list under the ATTACHMENTS field of HpAlmArtifactSchemaOperation.
	 */
	private void retrieveAttachments(HpAlmAttachmentFetcher fetcher, ArtifactWorkingCopy workingCopy) {
		try {
			List<Attachment> attachments = fetcher.retrieveAttachments(newAttachmentBuilder(workingCopy), conversions);
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.ATTACHMENTS, attachments);
		} catch (AttachmentNotFoundException e) {
			// The checked AttachmentNotFoundException is rethrown as a ConnectorException carrying
			// the entity's handle in the message.
			throw new ConnectorException("Failed to retrieve attachments on entity " + workingCopy.toHandle(), e);
		}
	}

	/**
	 * The fetcher's web-link entities are converted as a list and written to the WEBLINKS field.
	 */
	private void retrieveWebLinks(HpAlmAttachmentFetcher fetcher, ArtifactWorkingCopy workingCopy) {
		List<HpAlmWebLinkEntity> webLinkEntities = fetcher.retrieveWebLinks();
		conversions.forEntity(workingCopy).convert(webLinkEntities).asListOf(HpAlmWebLinkEntity.class)
				.applyTo(HpAlmFieldTemplates.WEBLINKS);
	}

	/**
	 * Dispatches on the type id. test-config is matched before the isTestModuleArtifact check, so
	 * it never reaches the test-module branch. Tests and test instances first get the shared
	 * test-module relations, then their own. Any other type gets no relations.
	 */
	private void retrieveRelations(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		String type = getTypeId(workingCopy);
		if ("defect".equals(type)) {
			retrieveDefectRelations(model, workingCopy);
		} else if ("requirement".equals(type)) {
			retrieveRequirementRelations(model, workingCopy);
		} else if ("test-config".equals(type)) {
			retrieveTestConfigRelations(model, workingCopy);
			retrieveAssociatedTestResults(workingCopy);
		} else if (HpAlmEntityType.isTestModuleArtifact(type)) {
			retrieveTestModuleRelations(model, workingCopy);
			if ("test".equals(type)) {
				retrieveTestRelations(workingCopy);
				retrieveAssociatedTestConfigs(workingCopy);
			} else if ("test-instance".equals(type)) {
				retrieveTestCase(model, workingCopy);
			}
		}
	}

	/**
	 * With an entity id of 42 the query becomes "{test-config-id[=42]}". All pages of runs are
	 * read, asking only for id, name, execution-date and execution-time. The runs are then sorted
	 * by execution, and TEST_RESULTS gets one link per run in that order.
	 */
	private void retrieveAssociatedTestResults(ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(TestManagementFields.TEST_RESULTS)) {
			String query = "{test-config-id[=" + workingCopy.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID)
					+ "]}";
			HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.runs(workingCopy, query, //
					"id", "name", "execution-date", "execution-time");
			List<HpAlmEntity> runs = sortRuns(client.doGetPaged(urlBuilder.toUrl(), Entities.class,
					new HpAlmPaginationStrategy(urlBuilder), Entities::getEntities));
			Field<?> field = workingCopy.getSchema().getFieldChecked(TestManagementFields.TEST_RESULTS);
			List<ArtifactLink> links = runs.stream()
					.map(e -> newArtifactLink(workingCopy, field, Long.parseLong(e.getFieldValue("id"))))
					.collect(Collectors.toList());
			workingCopy.setAttribute(TestManagementFields.TEST_RESULTS, links);
		}
	}

	/**
	 * A throwaway date-time field mapped to EXECUTED tells the synthetic converter which value to
	 * compute from each run. Runs whose value is null sort first, and the rest go in ascending
	 * date order. Stream.sorted is stable on this ordered list, so runs with equal dates keep the
	 * server's order.
	 */
	private List<HpAlmEntity> sortRuns(List<HpAlmEntity> runs) {
		HpAlmSyntheticDateConverter converter = new HpAlmSyntheticDateConverter();
		Field<Date> executed = Fields.newDateTimeField().mapsTo(TestManagementFields.EXECUTED)
				.create();
		Comparator<HpAlmEntity> byExecuted = Comparator.comparing(e -> converter.toEntityValue(null, executed, e),
				Comparator.nullsFirst(Date::compareTo));
		return runs.stream().sorted(byExecuted).collect(Collectors.toList());
	}

	/**
	 * With a test id of 7 the query is "{parent-id[=7]}". Every matching test config on all pages
	 * becomes a link in TEST_CASES, in the order the server returned them.
	 */
	private void retrieveAssociatedTestConfigs(ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(TestManagementFields.TEST_CASES)) {
			String query = "{parent-id[=" + workingCopy.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID) + "]}";
			HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.testConfigs(workingCopy, query, "id", "name");
			List<HpAlmEntity> configs = client.doGetPaged(urlBuilder.toUrl(), Entities.class,
					new HpAlmPaginationStrategy(urlBuilder), Entities::getEntities);
			Field<?> field = workingCopy.getSchema().getFieldChecked(TestManagementFields.TEST_CASES);
			List<ArtifactLink> links = configs.stream()
					.map(e -> newArtifactLink(workingCopy, field, Long.parseLong(e.getFieldValue("id"))))
					.collect(Collectors.toList());
			workingCopy.setAttribute(TestManagementFields.TEST_CASES, links);
		}
	}

	/**
	 * The test instance's "test-config-id" value becomes the TEST_CASE link. If that value is null
	 * or non-numeric, Long.parseLong throws NumberFormatException.
	 */
	private void retrieveTestCase(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(TestManagementFields.TEST_CASE)) {
			Field<?> field = workingCopy.getSchema().getFieldChecked(TestManagementFields.TEST_CASE);
			ArtifactLink link = newArtifactLink(workingCopy, field,
					Long.parseLong(model.getFieldValue("test-config-id")));
			workingCopy.setAttribute(TestManagementFields.TEST_CASE, link);
		}
	}

	private String getTypeId(Entity entity) {
		return getType(entity).getId();
	}

	/**
	 * Works for both handles and working copies, reading the TYPE attribute as a value with label.
	 */
	private ValueWithLabel getType(Entity entity) {
		return entity.getAttributeChecked(ArtifactFields.TYPE);
	}

	/**
	 * Defects get their linked entities through the shared entity-link fetcher, converted into
	 * DEFECT_LINKED_ENTITIES.
	 */
	private void retrieveDefectRelations(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.DEFECT_LINKED_ENTITIES)) {
			conversions.forEntity(workingCopy).convert(fetchEntityArtifactLinks(model, workingCopy))
					.asListOf(HpAlmArtifactLinkEntity.class).applyTo(HpAlmArtifactSchemaOperation.DEFECT_LINKED_ENTITIES);
		}
	}

	/**
	 * The linked-defects part matches retrieveTestModuleRelations. After it, the trace and
	 * coverage fields come from a relations fetcher bound to this requirement's handle, and each
	 * field is fetched only if the profile asks for it.
	 */
	private void retrieveRequirementRelations(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.LINKED_DEFECTS)) {
			conversions.forEntity(workingCopy).convert(fetchEntityArtifactLinks(model, workingCopy))
					.asListOf(HpAlmArtifactLinkEntity.class).applyTo(HpAlmArtifactSchemaOperation.LINKED_DEFECTS);
		}
		// The fetcher is created even when none of the four fields below is requested.
		HpAlmRequirementRelationsFetcher relationsFetcher = new HpAlmRequirementRelationsFetcher(client, workingCopy.toHandle(),
				newHandleBuilder());
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.REQUIREMENT_TRACE_FROM)) {
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.REQUIREMENT_TRACE_FROM, relationsFetcher.fetchTraceFrom());
		}
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.REQUIREMENT_TRACE_TO)) {
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.REQUIREMENT_TRACE_TO, relationsFetcher.fetchTraceTo());
		}
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.REQUIREMENT_TEST_COVERAGE)) {
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.REQUIREMENT_TEST_COVERAGE,
					relationsFetcher.fetchTestCoverage(optionsProvider));
		}
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.REQUIREMENT_TEST_CONFIG_COVERAGE)) {
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.REQUIREMENT_TEST_CONFIG_COVERAGE,
					relationsFetcher.fetchTestConfigCoverage(optionsProvider));
		}
	}

	private void retrieveTestModuleRelations(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.LINKED_DEFECTS)) {
			conversions.forEntity(workingCopy).convert(fetchEntityArtifactLinks(model, workingCopy))
					.asListOf(HpAlmArtifactLinkEntity.class).applyTo(HpAlmArtifactSchemaOperation.LINKED_DEFECTS);
		}
	}

	/**
	 * Tests fill the coverage field through a relations fetcher on their handle. Test configs fill
	 * the same field from their model through HpAlmTestCoverageLinksFetcher.
	 */
	private void retrieveTestRelations(ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.TEST_CONFIG_REQUIRMENT_COVERAGE)) {
			HpAlmTestRelationsFetcher relationsFetcher = new HpAlmTestRelationsFetcher(client, workingCopy.toHandle(),
					newHandleBuilder());
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.TEST_CONFIG_REQUIRMENT_COVERAGE,
					relationsFetcher.fetchRequirementCoverage(optionsProvider));
		}
	}

	private void retrieveTestConfigRelations(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		if (profile.shouldRetrieve(HpAlmArtifactSchemaOperation.TEST_CONFIG_REQUIRMENT_COVERAGE)) {
			workingCopy.setAttribute(HpAlmArtifactSchemaOperation.TEST_CONFIG_REQUIRMENT_COVERAGE,
					fetchCoveredRequirements(model, workingCopy));
		}
	}

	/**
	 * Reads the covered requirements from the test config model and builds their handles with a
	 * fresh handle builder.
	 */
	private List<ArtifactLink> fetchCoveredRequirements(HpAlmEntity testConfigModel, ArtifactWorkingCopy workingCopy) {
		return new HpAlmTestCoverageLinksFetcher(client, workingCopy, optionsProvider).fetchLinkedRequirements(
				testConfigModel, newHandleBuilder());
	}

	/**
	 * Shared by the defect, requirement and test-module branches. Each call creates its own
	 * fetcher and handle builder.
	 */
	private List<HpAlmArtifactLinkEntity> fetchEntityArtifactLinks(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		return new HpAlmEntityArtifactLinksFetcher(client, workingCopy).fetchLinks(model, newHandleBuilder());
	}

	/**
	 * getField returns null when the schema has no COMMENTS field, and population is skipped in
	 * that case.
	 */
	private void retrieveComments(HpAlmEntity model, ArtifactWorkingCopy workingCopy) {
		Field<List<Comment>> commentsField = workingCopy.getSchema().getField(ArtifactFields.COMMENTS);
		if (commentsField != null) {
			HpAlmCommentStrategies.create(repository, service, conversions).populateComments(workingCopy, model,
					commentsField);
		}
	}

	/**
	 * Reads the model value under the field's ALM API name. A null or empty value clears the
	 * attribute, so nothing left by the converter survives. HTML comment fields are wrapped as
	 * RichText. ArtifactLink fields are parsed as an id, so "123" becomes a link to entity 123 in
	 * the same domain and project. Other non-empty fields are left unchanged.
	 */
	private <T> void setValue(HpAlmEntity model, ArtifactWorkingCopy workingCopy, Field<T> field) {
		String almFieldName = field.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME);
		String fieldValue = model.getFieldValue(almFieldName);

		if (Strings.isNullOrEmpty(fieldValue)) {
			workingCopy.clearAttribute(field);
			return;
		}

		// Comments are richtext on client but alm fields are not.
		if (field.getType().equals(RichText.class) && HpAlmComments.isCommentAlmFieldName(almFieldName)) {
			// ALM holds the comment as a plain string, and it is stored here as HTML rich text.
			workingCopy.setAttribute((Field<RichText>) field, RichText.create(fieldValue, MediaType.TEXT_HTML));
		}

		else if (ArtifactLink.class.isAssignableFrom(field.getType())) {
			// newArtifactLink may return null here, which is then set as the attribute value.
			workingCopy.setAttribute((Field<ArtifactLink>) field, newArtifactLink(workingCopy, field, Long.parseLong(fieldValue)));
		}
	}

	/**
	 * The step builder and link factory are passed as lambdas, so the fetcher builds steps and
	 * their links through this operation's factories.
	 */
	private void retrieveTestSteps(ArtifactWorkingCopy workingCopy) {
		HpAlmTestStepsFetcher.create(client, conversions, workingCopy,
				artifactWorkingCopy -> newTestStepBuilder(artifactWorkingCopy),
				(mutableEntity, field, artifactId) -> newArtifactLink(mutableEntity, field, artifactId)).retrieveTestSteps();
	}

	/**
	 * The parameter builder is created up front for this working copy and handed to the fetcher.
	 */
	private void retrieveTestParameters(ArtifactWorkingCopy workingCopy) {
		new HpAlmTestParametersFetcher(client, workingCopy, newTestParameterBuilder(workingCopy)).retrieveTestParameters();
	}

	/**
	 * Returns null when the link helper rejects the id for this field. Otherwise it returns a link
	 * whose handle has the source's domain and project, the given id, and the field's single
	 * allowed target type.
	 */
	@VisibleForTesting
	@Nullable
	ArtifactLink newArtifactLink(MutableEntity mutableEntity, Field<?> field, long artifactId) {

		// The check runs before any handle is built, so rejected ids never reach the options
		// lookup.
		if (HpAlmLinkConversionHelper.isInvalidParentId(field, artifactId)) {
			return null;
		}

		ArtifactHandleBuilder builder = buildTargetWithBaseAttributes(mutableEntity, artifactId);

		builder.setAttribute(HpAlmArtifactHandleSchema.TYPE, getArtifactLinkTargetType(mutableEntity, field));
		return ArtifactLink.create(builder.create());
	}

	/**
	 * The target shares the source's domain and project, so links never cross projects.
	 */
	private ArtifactHandleBuilder buildTargetWithBaseAttributes(MutableEntity mutableEntity, long artifactId) {
		ArtifactHandleBuilder builder = newHandleBuilder();
		builder.setAttribute(HpAlmFieldTemplates.DOMAIN,
				mutableEntity.getAttribute(HpAlmFieldTemplates.DOMAIN));
		builder.setAttribute(HpAlmArtifactHandleSchema.PROJECT,
				mutableEntity.getAttribute(ArtifactFields.PROJECT));
		builder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID, artifactId);
		return builder;
	}

	/**
	 * For a field whose allowed types are {"defect"}, this returns the TYPE option with id
	 * "defect", creating it if needed.
	 */
	private ValueWithLabel getArtifactLinkTargetType(MutableEntity entity, Field<?> artifactLinkField) {
		ValueWithLabel targetType = null;
		Set<String> linkTypes = getAllowedLinkTypes(artifactLinkField);
		// The target type can only be derived when the field allows exactly one link type
		if (linkTypes.size() == 1) {
			String targetTypeId = linkTypes.iterator().next();
			targetType = optionsProvider.getOptions(entity, HpAlmArtifactSchemaScope.TYPE).getOrCreateById(targetTypeId);
		}
		// When zero or several link types are allowed, targetType stays null and checkNotNull
		// throws NullPointerException. Any link field passed to newArtifactLink must therefore
		// allow exactly one target type.
		return Preconditions.checkNotNull(targetType);
	}

	/**
	 * The field must carry a TARGET_ATTRIBUTE_VALUE constraint of type LinkRequiresAttributeValue,
	 * or calling getValues on it throws ClassCastException.
	 */
	private Set<String> getAllowedLinkTypes(Field<?> artifactLinkField) {
		// Returns the set of target type ids configured for the field's TARGET_ATTRIBUTE_VALUE
		// constraint.
		return artifactLinkField.getConstraints().getConfiguration(
				ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE).getValues();
	}

	/**
	 * Requirements read their subtype from "type-id" and tests from "subtype-id". Every other type
	 * gets SUBTYPE_NONE.
	 */
	private ValueWithLabel computeSubtype(HpAlmEntity model, ArtifactSchemaScope scope) {
		ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);
		if (type.getId().equals("requirement")) {
			return lookupSubTypeOption(model.getFieldValue("type-id"), scope);
		} else if (type.getId().equals("test")) {
			return lookupSubTypeOption(model.getFieldValue("subtype-id"), scope);
		} else {
			return HpAlmConstants.SUBTYPE_NONE;
		}
	}

	/**
	 * A null id, meaning the model lacks the field, falls back to SUBTYPE_NONE. Any other id is
	 * resolved or created among the SUB_TYPE options of the scope.
	 */
	private ValueWithLabel lookupSubTypeOption(@Nullable String subtypeId, ArtifactSchemaScope scope) {
		if (subtypeId != null) {
			return optionsProvider.getOptions(scope, HpAlmArtifactSchemaScope.SUB_TYPE).getOrCreateById(subtypeId);
		} else {
			return HpAlmConstants.SUBTYPE_NONE;
		}
	}

}
