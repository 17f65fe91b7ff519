/*
 * Copies field values in both directions between one TFS work item and artifact entities. toEntity
 * reads each readable mapped field into the entity, sets the formatted id when the schema has one,
 * then lets the optional link converter and any web link converters add links. toWorkItem writes
 * each writable changed field of a delta back into the work item, then converts links and
 * hyperlinks. Link conversion happens only after usingArtifactLinksConverter, and person fields
 * are left out whenever the server's capabilities say they go over REST.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Synchronize field values between Artifact and TFS.
 */
public class TfsArtifactConverter {

	private final TfsValueWithLabelValueConverter valueWithLabelConverter;
	private final ArtifactService service;
	/**
	 * Both link converters stay null until usingArtifactLinksConverter creates them together from
	 * one work item client, so either both exist or neither does.
	 */
	private @Nullable TfsArtifactLinkToWorkItemLinkConverter toWorkItemLinkConverter = null;
	private @Nullable TfsWorkItemLinkToArtifactLinkConverter toArtifactLinkConverter = null;
	private final WorkItem workItem;
	private final RepositoryStateProvider repositoryStateProvider;
	/**
	 * Replaced, not extended, by usingWebLinkConverters.
	 */
	private List<TfsWebLinksToEntityConverter> webLinkConverters = Collections.emptyList();

	public TfsArtifactConverter(ArtifactService service, ArtifactOptionsProvider optionsProvider, WorkItem workItem,
			RepositoryStateProvider repositoryStateProvider) {
		this.service = service;
		valueWithLabelConverter = new TfsValueWithLabelValueConverter(optionsProvider);
		this.workItem = workItem;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	/**
	 * Returns this for chaining, and must be called before toEntity or toWorkItem for artifact
	 * links to be converted.
	 */
	public TfsArtifactConverter usingArtifactLinksConverter(WorkItemClient workItemClient) {
		this.toWorkItemLinkConverter = new TfsArtifactLinkToWorkItemLinkConverter(service, workItemClient);
		this.toArtifactLinkConverter = new TfsWorkItemLinkToArtifactLinkConverter(service, workItemClient);
		return this;
	}

	public TfsArtifactConverter usingWebLinkConverters(List<TfsWebLinksToEntityConverter> newWebLinkConverters) {
		this.webLinkConverters = newWebLinkConverters;

		return this;
	}

	public void toEntity(MutableEntity entity) {

		for (Field<?> field : readableWorkItemFields(entity.getSchema().getFields())) {
			populateField(field, entity);
		}

		// The FORMATTED_ID field is a template field and not an attribute, so
		// isn't handled by the loop above.
		if (entity.getSchema().getField(ArtifactFields.FORMATTED_ID) != null) {
			// The formatted id is the work item's numeric id as a decimal string, e.g. 42 becomes
			// "42".
			entity.setAttribute(ArtifactFields.FORMATTED_ID, String.valueOf(workItem.getID()));
		}

		if (toArtifactLinkConverter != null) {
			toArtifactLinkConverter.convertWorkItemLinksToArtifactLinks(entity, workItem);
		}

		// may overwrite HYPERLINKS filled out above
		for (TfsWebLinksToEntityConverter webLinkConverter : webLinkConverters) {
			webLinkConverter.toWebLinks(entity, workItem);
		}
	}

	private Iterable<Field<?>> readableWorkItemFields(Collection<Field<?>> fields) {
		// Keeps fields that map to a work item field, are not link fields, are schema attributes,
		// and are not person fields read over REST.
		return FieldIterable.from(fields).filter(TfsFieldPredicates.mapsToFieldOnWorkItem())
				.filter(FieldPredicates.not(TfsFieldPredicates.isLinkField()))
				.filter(TfsSchemaAttributePredicate.isSchemaAttribute())
				.filter(FieldPredicates.not(isPersonFieldOnRestEnabledServer()))
				.toList();
	}

	private FieldPredicate isPersonFieldOnRestEnabledServer() {
		return new FieldPredicate() {
			@Override
			public boolean accept(Field<?> field) {
				// Because of the short-circuit, the server capability is checked only for
				// PersonHandle fields.
				return PersonHandle.class.equals(field.getType())
						&& TfsServerCapabilities.supportsRetrievePersonFieldsOverRest(repositoryStateProvider);
			}

			@Override
			public String toString() {
				return "isPersonFieldOnRestEnabledServer";
			}
		};
	}

	private <T> void populateField(Field<T> field, MutableEntity entity) {
		entity.setAttribute(field, getArtifactValue(field, entity));
	}

	private <T> @Nullable T getArtifactValue(Field<T> field, MutableEntity context) {
		if (ArtifactFields.REVISION.equals(field.getFieldTemplate())) {
			// the revision is read from the System.Rev field of the work item
			return (T) getRevision(workItem);
		}

		// The field identity is used as the TFS reference name; a missing field raises
		// IllegalStateException from getTfsField.
		com.microsoft.tfs.core.clients.workitem.fields.Field tfsField = getTfsField(field.getIdentity(), workItem);
		Object tfsFieldValue = tfsField.getValue();

		// ValueWithLabel fields are handled before the null check, so their converters also
		// receive null TFS values.
		if (ValueWithLabel.class.equals(field.getType())) {
			// single value
			return (T) valueWithLabelConverter.toValueWithLabel(tfsField, field, context);
		} else if (field.isMultiValue() && ValueWithLabel.class.equals(field.getComponentType())) {
			// multi value
			return (T) valueWithLabelConverter.toListOfValueWithLabel(tfsFieldValue);
		} else if (tfsFieldValue == null) {
			return null;
		}

		// Checks the TFS field definition rather than the artifact type; Integer values widen to
		// Long, e.g. 7 becomes 7L.
		if (Integer.class.equals(tfsField.getFieldDefinition().getSystemType())) {
			return (T) Long.valueOf((Integer) tfsFieldValue);
		} else if (PersonHandle.class.equals(field.getType())) {
			// Person values arrive as display names and are resolved against the entity's
			// collection attribute.
			return (T) new TfsPersonConverter(service)
					.displayNameToPerson((String) tfsFieldValue,
							context.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		} else if (RichText.class.equals(field.getType())) {
			return (T) RichText.create(tfsFieldValue.toString(), TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML);
		} else if (Boolean.class.equals(tfsField.getFieldDefinition().getSystemType())) {
			// Parsed from the string form, so only "true", in any letter case, gives true.
			return (T) Boolean.valueOf(tfsFieldValue.toString());
		}

		// Any remaining value must already be of the field's Java type, or cast throws
		// ClassCastException.
		return field.getType().cast(tfsFieldValue);
	}

	private static Revision getRevision(WorkItem workItem) {
		// System.Rev must exist and hold a value; a null value raises IllegalStateException naming
		// the work item id, which the pattern prints without grouping separators.
		Integer revisionValue = (Integer) getTfsField("System.Rev", workItem).getValue();
		if (revisionValue == null) {
			throw new IllegalStateException(
					MessageFormat.format("Work Item ''{0,number,#}'' has no revision field value.",
							workItem.getID()));
		}
		return Revision.numberBased(Long.valueOf(revisionValue));
	}

	private static com.microsoft.tfs.core.clients.workitem.fields.Field getTfsField(String fieldReference,
			WorkItem workItem) {
		//TODO: determine whether the field exists without iterating
		List<String> unmatchedFieldReferenceNames = new ArrayList<String>();
		// Linear search over the work item's fields; when nothing matches, the error lists every
		// reference name seen, in iteration order.
		for (com.microsoft.tfs.core.clients.workitem.fields.Field tfsField : workItem.getFields()) {
			String fieldReferenceName = tfsField.getReferenceName();
			if (fieldReferenceName.equals(fieldReference)) {
				return tfsField;
			}
			unmatchedFieldReferenceNames.add(fieldReferenceName);
		}
		throw new IllegalStateException(
				MessageFormat.format("Cannot find field with reference name \"{0}\" in fields: {1}",
						fieldReference, unmatchedFieldReferenceNames.stream().collect(Collectors.joining(", "))));
	}

	/**
	 * Only fields changed in the delta are written, with values read from the full artifact built
	 * from it; hyperlinks are always converted, while other links need usingArtifactLinksConverter
	 * first.
	 */
	public void toWorkItem(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();

		for (Field<?> field : writableWorkItemFields(artifactDelta.getChangedFields())) {

			com.microsoft.tfs.core.clients.workitem.fields.Field tfsField = getTfsField(field.getIdentity(),
					workItem);
			tfsField.setValue(getTfsValue(artifact, field));
		}

		if (toWorkItemLinkConverter != null) {
			toWorkItemLinkConverter.convertArtifactLinksToWorkItemLinks(workItem, artifactDelta);
		}
		new TfsHyperLinkToWorkItemConverter().convertWebLinks(artifactDelta, workItem);
	}

	private Iterable<Field<?>> writableWorkItemFields(Collection<Field<?>> fields) {
		// Uses the read-side filters plus writeability, but person fields are excluded according
		// to the create-and-update REST capability instead of the retrieve capability.
		return FieldIterable.from(fields).filter(FieldPredicates.writeable())
				.filter(TfsFieldPredicates.mapsToFieldOnWorkItem())
				.filter(FieldPredicates.not(TfsFieldPredicates.isLinkField()))
				.filter(TfsSchemaAttributePredicate.isSchemaAttribute())
				.filter(FieldPredicates.not(isPersonFieldWithCreateAndUpdateOverRest()))
				.toList();
	}

	private FieldPredicate isPersonFieldWithCreateAndUpdateOverRest() {
		return new FieldPredicate() {
			@Override
			public boolean accept(Field<?> field) {
				return PersonHandle.class.equals(field.getType())
						&& TfsServerCapabilities.supportsCreateAndUpdateArtifactOverRest(repositoryStateProvider);
			}

			@Override
			public String toString() {
				return "isPersonFieldWithCreateAndUpdateOverRest";
			};
		};
	}

	private @Nullable Object getTfsValue(Artifact artifact, Field<?> field) {
		Object artifactValue = artifact.getAttribute(field);
		Object tfsValue = null;
		// ValueWithLabel fields go to their converter even when the artifact value is null, while
		// for other types a null artifact value is written as null.
		if (ValueWithLabel.class.equals(field.getType())) {
			tfsValue = valueWithLabelConverter.toTfsValue((Field<ValueWithLabel>) field, artifact, workItem.getClient());
		} else if (artifactValue != null) {
			Class<?> fieldType = field.getType();
			if (Long.class.equals(fieldType)) {
				// intValue keeps the low 32 bits, e.g. 2147483648L becomes -2147483648.
				tfsValue = ((Long) artifactValue).intValue();
			} else if (RichText.class.equals(fieldType)) {
				// Only the raw content is written; the media type is not carried over.
				tfsValue = ((RichText) artifactValue).getContent();
			} else if (PersonHandle.class.equals(fieldType)) {
				tfsValue = TfsPersonConverter.toTfsValue((PersonHandle) artifactValue);
			} else {
				tfsValue = artifactValue;
			}
		}
		return tfsValue;
	}
}
