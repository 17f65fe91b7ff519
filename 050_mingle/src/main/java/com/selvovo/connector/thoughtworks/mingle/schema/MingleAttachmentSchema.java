/*
 * Defines the filename of an existing attachment as required and read-only, reusing the
 * illegal-character list from MingleAttachmentCreationSchema so both schemas reject the same
 * characters.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class MingleAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

	public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME).illegalCharacters(MingleAttachmentCreationSchema.ILLEGAL_FILENAME_CHARS).required().readOnly().create();
}
