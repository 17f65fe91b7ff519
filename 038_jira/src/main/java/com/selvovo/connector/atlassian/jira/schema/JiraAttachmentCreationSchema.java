/*
 * The filename is the only input asked for when creating an attachment; it is required, allows
 * line breaks, and rejects backslash, forward slash and double quote.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class JiraAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {
	public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
			.identity("attachment-filename").withLineBreaks().illegalCharacters("\\/\"").required().create();
}
