/*
 * Central builders for VersionOne comment fields, shared by the creation schema and the read
 * schema so both describe the same attributes. Each call returns a fresh builder, which a caller
 * may narrow further (for example with readOnly) before calling create().
 */
package com.selvovo.connector.versionone.crud.comment;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

class VersionOneCommentFields {
	/**
	 * Binds the standard comment id to the VersionOne attribute named ID; idField reuses this
	 * template's identity so the mapping and the identity stay consistent.
	 */
	private static final FieldTemplate<Long> VERSIONONE_COMMENT_ID = FieldTemplate.newFieldTemplate(
			StandardFields.COMMENT_ID, "ID", "ID");

	/**
	 * The id is required, must be zero or greater, and is marked as a derived field through the
	 * VersionOne field property.
	 */
	static LongFieldBuilder idField() {
		return Fields.newLongField().mapsTo(VERSIONONE_COMMENT_ID).identity(VERSIONONE_COMMENT_ID.getIdentity())
				.required().minValue(0L).property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, "true");
	}

	static DateTimeFieldBuilder createdDateField() {
		return Fields.newDateTimeField().mapsTo(CommentFields.CREATED).identity("CreateDateUTC").required();
	}

	/**
	 * The author is flagged as a relation field whose target asset type is the name of the Member
	 * enum constant.
	 */
	static DefaultFieldBuilder<PersonHandle> createdByField() {
		return Fields.newPersonHandleField().mapsTo(CommentFields.CREATOR).identity("Author")
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, "true")
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE, VersionOneAttributeTypes.Member.name()); // assume
																															// we're
																															// always
																															// a
																															// member
	}

	static RichTextFieldBuilder contentField() {
		return Fields.newRichTextField().mapsTo(CommentFields.CONTENT).identity("Content")
				.mediaType(MediaType.TEXT_PLAIN).maxLength(4000).required();
	}

	private VersionOneCommentFields() {
	}
}
