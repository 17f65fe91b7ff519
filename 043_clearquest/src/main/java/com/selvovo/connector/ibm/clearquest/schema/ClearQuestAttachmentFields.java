/*
 * Supplies the attachment field builders shared by the attachment schema and the attachment
 * creation schema. Each schema can add readOnly or other settings before calling create.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Charsets;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

final class ClearQuestAttachmentFields {

	static LongFieldBuilder id() {
		return Fields.newLongField().readOnly().required()
				.mapsTo(ClearQuestFieldTemplates.ATTACHMENT_ID);
	}

	static UriFieldBuilder location() {
		// Each chained call is cast back to UriFieldBuilder so that the method can return that
		// type.
		return (UriFieldBuilder) (Object) ((UriFieldBuilder) (Object) ((UriFieldBuilder) (Object) Fields.newUriField()
				.readOnly()).required()).mapsTo(AttachmentFields.LOCATION);
	}

	static StringFieldBuilder fileName() {
		// Limits file names to 50 bytes in UTF-8, so 50 ASCII letters fit but only 25 two-byte
		// characters do; the listed path and wildcard characters are rejected.
		return Fields.newStringField().required()
				.mapsTo(AttachmentFields.FILENAME).maxLengthInBytes(50, Charsets.UTF_8)
				.illegalCharacters(":/?*<>|\"\\");
	}

	static LongFieldBuilder fileSize() {
		return Fields.newLongField().required().mapsTo(AttachmentFields.SIZE);
	}

	static StringFieldBuilder description() {
		return Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION)
				.maxLengthInBytes(50, Charsets.UTF_8);
	}

	private ClearQuestAttachmentFields() {
	}

}
