/*
 * Converts into a read-only attachments field only the cqf:attachmentList element whose name
 * equals the repository's attachment field id.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

public class ClearQuestAttachmentCollectionSchemaConverter extends
		ClearQuestSchemaConverter<AttachmentCollectionFieldBuilder> {

	private static final String ATTACHMENT_TYPE = "cqf:attachmentList";

	@Override
	protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		String attachmentFieldId = schemaParameters.getAttachmentFieldId();
		// A null attachment field id means no element converts, even one of attachment list type.
		return ATTACHMENT_TYPE.equals(schemaElement.getType()) && attachmentFieldId != null
				&& attachmentFieldId.equals(schemaElement.getName());
	}

	@Override
	protected AttachmentCollectionFieldBuilder createFieldBuilder(Element schemaElement,
			ClearQuestSchemaParameters schemaParameters) {
		// attachments field is always read only
		return Fields.newAttachmentsField().readOnly();
	}

}
