/*
 * Factory for the attachment field builders shared by the read schema and the creation schema.
 * Each method returns a new builder that maps a standard attachment field to a VersionOne
 * attribute name. Callers add readOnly() or nothing before create(), and one schema's choice does
 * not affect the other's.
 */
package com.selvovo.connector.versionone.crud.attachment;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

class VersionOneAttachmentFields {
	/**
	 * Binds the standard attachment ID to the name and identity ID; idField reuses this identity.
	 */
	private static final FieldTemplate<Long> VERSIONONE_ATTACHMENT_ID = FieldTemplate.newFieldTemplate(StandardFields.ATTACHMENT_ID,
			"ID", "ID");

	static LongFieldBuilder idField() {
		// The ID is required, must be zero or more, and carries the derived-field property.
		return Fields.newLongField().mapsTo(VERSIONONE_ATTACHMENT_ID)
				.identity(VERSIONONE_ATTACHMENT_ID.getIdentity()).required().minValue(0L)
				.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, "true");
	}
	
	static DateTimeFieldBuilder createdField() {
		return Fields.newDateTimeField().mapsTo(AttachmentFields.CREATED).identity("CreateDateUTC").required();
	}
	
	static DefaultFieldBuilder<PersonHandle> creatorField() {
		// Marked as a relation field whose related type is the Member attribute type.
		return Fields.newPersonHandleField().mapsTo(AttachmentFields.CREATOR).identity("CreatedBy").required().property(
				VersionOneFieldProperties.PROPERTY_RELATION_FIELD, "true").property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE,
				VersionOneAttributeTypes.Member.name());
	}
	
	static StringFieldBuilder filenameField() {
		// Filenames may not contain backslash, slash, colon, asterisk, question mark, double
		// quote, angle brackets or pipe.
		return Fields.newStringField().mapsTo(AttachmentFields.FILENAME).identity("Filename").illegalCharacters("\\/:*?\"<>|").required();
	}
	
	static UriFieldBuilder contentLocationField() {
		return Fields.newUriField().mapsTo(AttachmentFields.LOCATION).identity("Content").label("Content Location").required();
	}
	
	static StringFieldBuilder titleField() {
		// The standard description is stored in the VersionOne Name attribute.
		return Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION).required().identity("Name");
	}
	
	static LongFieldBuilder sizeField() {
		// Unlike most other fields, size is not required; it carries the derived-field property
		// under the identity attachment-size.
		return Fields.newLongField().mapsTo(AttachmentFields.SIZE).identity("attachment-size").property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, "true");
	}
	
	static StringFieldBuilder contentTypeField() {
		return Fields.newStringField().mapsTo(AttachmentFields.MEDIA_TYPE).identity("ContentType").label("Content Type").required();
	}
	
	/**
	 * The private constructor prevents instances, so only the static factories are used.
	 */
	private VersionOneAttachmentFields() {
	}
}
