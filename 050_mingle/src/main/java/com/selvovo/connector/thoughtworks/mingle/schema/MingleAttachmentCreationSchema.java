/*
 * Defines the filename field of a new attachment as required and rejects any character in
 * ILLEGAL_FILENAME_CHARS. The list is public, and MingleAttachmentSchema reuses it.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class MingleAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

	/**
	 * Changing this list changes validation in both attachment schemas.
	 */
	public static final String ILLEGAL_FILENAME_CHARS = " \\/*?\"<>|{}%+`&;!@$%^*()=[];:\',#~\u00A0\u2018\u2019\u201A\u201B\u201C\u201D\u201E\u201F\u301D\u301E\u301F\uFF02\uFF07";	
	public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME).illegalCharacters(MingleAttachmentCreationSchema.ILLEGAL_FILENAME_CHARS).required().create();
}
