/*
 * Builds an AttachmentSupport description for one task by converting its TaskData to an artifact
 * and reading the artifact service's attachment schemas. create() first asks isEnabled(), which
 * needs both the retrieval capability and an ATTACHMENTS field on the artifact schema. Only then
 * does it fill file size from the retrieval schema, and file name and description from the
 * creation schema, each guarded by its own capability. getFieldSupport turns one schema field into
 * an AttachmentSupportAttribute. A ConnectorException from any of these steps is rethrown as a
 * CoreException tied to the task's repository.
 */
package com.selvovo.internal.artifacts.bridge;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.schema.constraint.StringFieldConstraints;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.mapping.ArtifactSchemaScopeProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

class BridgeAttachmentSupportFactory {

	private final BridgeRepositoryConnector connector;
	private final ArtifactService artifactService;
	private final ArtifactServiceCapabilities artifactServiceCapabilities;
	private final TaskData taskData;

	public BridgeAttachmentSupportFactory(BridgeRepositoryConnector connector, ArtifactService artifactService,
			ArtifactServiceCapabilities artifactServiceCapabilities, TaskData taskData) {
		this.connector = checkNotNull(connector);
		this.artifactService = checkNotNull(artifactService);
		this.artifactServiceCapabilities = checkNotNull(artifactServiceCapabilities);
		this.taskData = checkNotNull(taskData);
	}

	/**
	 * When isEnabled() returns false, no schema is read and the builder is built with none of its
	 * setters called. When it returns true, the task data is converted to an artifact a second
	 * time here, after the conversion inside isEnabled().
	 */
	public AttachmentSupport create() throws CoreException {
		com.selvovo.commons.tasks.core.AttachmentSupport.Builder builder = new AttachmentSupport.Builder();
		if (isEnabled()) {
			builder.setEnabled();
			try {

				Artifact artifact = connector.toArtifact(taskData);
				ArtifactSchemaScope scope = ArtifactSchemaScopeProvider.getScope(artifactService, artifact);
				if (supportsAttachmentRetrieval()) {
					Schema attachmentCreatedSchema = getAttachmentRetrievalSchema(scope);
					// Size comes from the retrieval schema, while name and description below come
					// from the creation schema. Size and name pass allowAsIdentifier true;
					// description passes false, so it can never be marked as an identifier.
					builder.setFileSize(getFieldSupport(attachmentCreatedSchema, AttachmentFields.SIZE, true));
				}
				if (supportsAttachmentCreation()) {
					Schema attachmentCreationSchema = getAttachmentCreationSchema(artifact);
					builder.setFileName(getFieldSupport(attachmentCreationSchema, AttachmentFields.FILENAME, true));
					builder.setDescription(getFieldSupport(attachmentCreationSchema, AttachmentFields.DESCRIPTION,
							false));
				}
			} catch (ConnectorException e) {
				throw newRepositoryErrorWithTaskData(taskData, e);
			}
		}
		return builder.build();
	}

	private boolean supportsAttachmentCreation() {
		return artifactServiceCapabilities.supportsCreateAttachment();
	}

	private Schema getAttachmentCreationSchema(Artifact artifact) {
		// The creation schema is read from an attachment builder over a working copy of the
		// artifact, not from the artifact's own schema.
		return artifactService.newAttachmentBuilder(artifact.createWorkingCopy()).getSchema();
	}

	private boolean supportsAttachmentRetrieval() {
		return artifactServiceCapabilities.supportsRetrieveAttachment();
	}

	private Schema getAttachmentRetrievalSchema(ArtifactSchemaScope scope) {
		return artifactService.getAttachmentSchema(scope);
	}

	@VisibleForTesting
	boolean isEnabled() throws CoreException {
		try {
			if (!supportsAttachmentRetrieval()) {
				return false;
			}
			Artifact artifact = connector.toArtifact(taskData);
			if (artifact.getSchema().getField(ArtifactFields.ATTACHMENTS) != null) {
				return true;
			}
		} catch (ConnectorException e) {
			throw newRepositoryErrorWithTaskData(taskData, e);
		}
		return false;
	}

	/**
	 * A field missing from the schema yields an attribute built with no setters called. A present
	 * field is enabled, and marked required when the schema says so. It becomes an identifier only
	 * when allowAsIdentifier is true and its volatility is STABLE. It takes a rich text content
	 * type and a max length when the matching constraints exist. Example: a required STABLE
	 * FILENAME field with MAX_LENGTH 255 gives an enabled, required identifier with max length
	 * 255.
	 */
	@VisibleForTesting
	AttachmentSupportAttribute getFieldSupport(Schema schema, FieldTemplate<?> fieldTemplate,
			boolean allowAsIdentifier) {
		com.selvovo.commons.tasks.core.AttachmentSupportAttribute.Builder builder = new AttachmentSupportAttribute.Builder();

		Field<?> field = schema.getField(fieldTemplate);

		if (field != null) {
			builder.setEnabled();
			if (field.isRequired()) {
				builder.setRequired();
			}

			if (allowAsIdentifier && field.getVolatility() == Volatility.STABLE) {
				builder.setIdentifier();
			}
			if (field.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE)) {
				// The artifacts MediaType is rebuilt as the commons util MediaType from its type
				// and subtype, because the two classes share a name but are different types.
				MediaType mediaType = field.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
				builder.setRichTextContentType(new com.selvovo.commons.tasks.core.util.MediaType(mediaType.getType(),
						mediaType.getSubtype()));
			}
			if (field.getConstraints().hasConstraint(StringFieldConstraints.MAX_LENGTH)) {
				builder.setMaxLength(field.getConstraints().getConfiguration(StringFieldConstraints.MAX_LENGTH).getMaxLength());
			}
		}

		return builder.build();
	}

	/**
	 * The repository is taken from the task data's attribute mapper, and the cause's message
	 * becomes the error message.
	 */
	private CoreException newRepositoryErrorWithTaskData(TaskData taskData, ConnectorException cause) {
		TaskRepository taskRepository = taskData.getAttributeMapper().getTaskRepository();
		return CoreExceptions.newRepositoryError(taskRepository, cause.getMessage(), cause);
	}

}
