/*
 * Turns a map of work item field descriptors into field builders registered on the managedFields
 * collector, then adds a fixed set of derived fields. buildFields passes each descriptor through
 * three filters: the type must be supported, the reference name must be a schema attribute, and
 * for a creation schema the field must be a scope field or editable. Each descriptor that passes
 * is converted by TfsFieldConverter and then given its properties by TfsFieldPropertiesConverter.
 * After that come a read-only collection field and the web link fields. Artifact schemas also get
 * comments, formatted id, attachments and URI fields. Subclasses use buildLinkField and
 * managedFields to add link fields and collect the result.
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.convert.fields.TfsFieldConverter;
import com.selvovo.connector.microsoft.tfs.convert.fields.TfsFieldPropertiesConverter;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactLinkFieldBuilder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Build a schema for TFS work items.
 */
public class TfsWorkItemSchemaBuilder {

	/**
	 * Relationship category shared by the changeset and git link fields; the Hyperlink and
	 * AttachedFile categories are written inline.
	 */
	private static final String ARTIFACT_LINK_CATEGORY = "ArtifactLink";

	/**
	 * The type of the schema being built.
	 */
	public enum TfsSchemaType {
		/**
		 * CREATION_SCHEMA keeps only scope or editable fields and skips the comments, formatted
		 * id, attachments and URI fields; ARTIFACT_SCHEMA keeps every supported field.
		 */
		CREATION_SCHEMA, ARTIFACT_SCHEMA
	}

	private final TfsSchemaType schemaType;
	private final RepositoryStateProvider repositoryStateProvider;
	/**
	 * Every builder made here and in subclasses is created through this object, and a subclass
	 * calls create() on it to obtain the finished field list.
	 */
	protected final ManagedFields managedFields = ManagedFields.instance();

	public TfsWorkItemSchemaBuilder(TfsSchemaType schemaType,
			RepositoryStateProvider repositoryStateProvider) {
		this.schemaType = schemaType;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	/**
	 * Descriptors are handled first and the derived fields come after, so the derived fields are
	 * added even when the map is empty. A descriptor rejected by isSupportedField is skipped
	 * without error, while one the converter cannot handle throws.
	 */
	public void buildFields(
			Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById) {
		for (TfsWorkItemFieldDescriptor fieldDescriptor : fieldDescriptorsById
				.values()) {
			if (isSupportedField(fieldDescriptor)) {
				createAndAddField(fieldDescriptor, fieldDescriptorsById);
			}
		}

		addDerivedArtifactSchemaFields();
	}

	protected boolean isCreationSchema() {
		return TfsSchemaType.CREATION_SCHEMA.equals(schemaType);
	}

	/**
	 * Hook for subclasses: the link builder receives managedFields along with the work item type
	 * ids that the link may point to.
	 */
	protected FieldBuilder<?, ?> buildLinkField(
			List<String> availableWorkItemTypes,
			TfsWorkItemLinkDescriptor linkTypeEnd) {
		return new TfsArtifactLinkFieldBuilder(linkTypeEnd, managedFields,
				availableWorkItemTypes).createArtifactLinkBuilder();
	}

	private boolean isSupportedField(TfsWorkItemFieldDescriptor fieldDescriptor) {
		// All three checks must hold. For example, in a creation schema a supported,
		// schema-attribute field that is neither a scope field nor editable is excluded.
		return isSupportedFieldType(fieldDescriptor)
				&& TfsFieldPredicates.isSchemaAttribute(fieldDescriptor
						.getReferenceName())
				&& schemaTypeSupportsField(fieldDescriptor);
	}

	private boolean isSupportedFieldType(
			TfsWorkItemFieldDescriptor fieldDescriptor) {
		return !TfsFieldType.UNSUPPORTED.equals(fieldDescriptor.getType());
	}

	private boolean schemaTypeSupportsField(
			TfsWorkItemFieldDescriptor fieldDescriptor) {
		// Always true for an artifact schema; only creation schemas narrow the field set.
		return !isCreationSchema()
				|| TfsFieldPredicates.isScopeField(fieldDescriptor
						.getReferenceName())
				|| TfsFieldPredicates.isEditable(fieldDescriptor);
	}

	private void createAndAddField(TfsWorkItemFieldDescriptor fieldDescriptor,
			Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById) {
		FieldBuilder<?, ?> builder = TfsFieldConverter.convert(managedFields,
				fieldDescriptor, repositoryStateProvider);
		// A null builder means the converter has no mapping for this descriptor, so the whole
		// build stops with an IllegalStateException that names the descriptor.
		if (builder == null) {
			// MessageFormat treats doubled single quotes as literal quotes, so the field appears
			// in single quotes in the message.
			throw new IllegalStateException(MessageFormat.format(
					"Unable to support Work Item field ''{0}''",
					fieldDescriptor));
		}
		addfieldProperties(fieldDescriptor, fieldDescriptorsById, builder);
	}

	private void addfieldProperties(
			TfsWorkItemFieldDescriptor fieldDescriptor,
			Map<String, TfsWorkItemFieldDescriptor> fieldDescriptorsById,
			FieldBuilder<?, ?> builder) {
		// The creation flag is passed on so properties can differ between the two schema types;
		// the full descriptor map lets the converter look up other fields.
		new TfsFieldPropertiesConverter(fieldDescriptor, fieldDescriptorsById,
				builder, isCreationSchema(), managedFields).addFieldProperties();
	}

	private void addDerivedArtifactSchemaFields() {
		// The collection field is copied from an existing builder and made read-only for both
		// schema types.
		managedFields.newFromExisting(TfsFieldBuilders.collection()).readOnly()
				.create();

		addWeblinkFields();

		// Comments and the existing-artifact fields are added only for the artifact schema.
		if (!isCreationSchema()) {
			managedFields.newCommentsField();
			addDerivedFieldsForExistingArtifact();
		}
	}

	private void addWeblinkFields() {
		// The hyperlink field is the only web link field here that is not read-only, and it
		// requires its URIs to be unique.
		managedFields.newWebLinksField()
				.mapsTo(TfsFieldTemplates.WEBLINKS)
				.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY,
						"Hyperlink").uniqueUris();

		// Changeset links share the ArtifactLink category and are told apart by the sub-category;
		// each git field below follows the same pattern.
		managedFields
				.newWebLinksField()
				.mapsTo(TfsFieldTemplates.CHANGESETS)
				.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY,
						ARTIFACT_LINK_CATEGORY)
				.property(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY,
						"Fixed in Changeset").readOnly();

		// The four git link fields are added only when the server capability check passes;
		// otherwise only the hyperlink and changeset fields exist.
		if (TfsServerCapabilities.supportsGitLinks(repositoryStateProvider)) {
			managedFields.newWebLinksField()
					.mapsTo(TfsFieldTemplates.GIT_BRANCHES)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY,
							ARTIFACT_LINK_CATEGORY)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY,
							"Branch").readOnly();

			managedFields.newWebLinksField()
					.mapsTo(TfsFieldTemplates.GIT_COMMITS)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY,
							ARTIFACT_LINK_CATEGORY)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY,
							"Fixed in Commit").readOnly();

			managedFields
					.newWebLinksField()
					.mapsTo(TfsFieldTemplates.GIT_PULL_REQUESTS)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY,
							ARTIFACT_LINK_CATEGORY)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY,
							"Pull Request").readOnly();

			managedFields.newWebLinksField()
					.mapsTo(TfsFieldTemplates.GIT_TAGS)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY,
							ARTIFACT_LINK_CATEGORY)
					.property(TfsFieldPropertyKeys.RELATIONSHIP_SUB_CATEGORY,
							"Tag").readOnly();
		}
	}

	private void addDerivedFieldsForExistingArtifact() {
		// Unlike the collection field, the formatted id copy is not marked read-only here.
		managedFields.newFromExisting(TfsFieldBuilders.formattedId());

		managedFields.newAttachmentsField()
				.property(TfsFieldPropertyKeys.RELATIONSHIP_CATEGORY, "AttachedFile")
				.readOnly()
				.nonEmptyContent();

		// The URI field is read-only and mapped to the generic location field.
		managedFields.newUriField().readOnly().mapsTo(ArtifactFields.LOCATION);
	}
}
