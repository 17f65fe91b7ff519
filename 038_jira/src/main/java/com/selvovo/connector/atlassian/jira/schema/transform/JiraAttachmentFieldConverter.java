/*
 * Maps Jira's system attachment array field to a read-only attachments field whose size cap is the
 * server's upload limit. The field is produced only for the artifact schema and only when
 * attachments are enabled. The creation schema and disabled attachments yield null.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraAttachmentSupport;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class JiraAttachmentFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		JiraAttachmentSupport attachmentSupport = getContext().getAttachmentSupport();
		if (attachmentSupport.isAttachmentsEnabled()
				&& getContext().getSchemaType() == JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA) {

			// The byte cap comes from the repository's attachment support, so it follows the
			// server's configured upload limit.
			return Fields.newAttachmentsField().readOnly().maxSizeInBytes(attachmentSupport.getUploadLimit());

		}
		// Don't show in the schema when attachments are disabled, or this is the creation schema
		return null;

	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		// Both conditions are required: an array type and the system field id "attachment".
		return JiraFieldSchemaMatchers.isArray(fieldSchema)
				&& JiraFieldSchemaMatchers.isSystemField(fieldSchema, "attachment");
	}

	JiraAttachmentFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
