/*
 * Declares the attachment fields a user supplies on upload: file name, description and file size,
 * built from the shared attachment field builders.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;

public final class ClearQuestAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

	public static final Field<String> FILENAME = ClearQuestAttachmentFields.fileName().create();

	public static final Field<String> DESCRIPTION = ClearQuestAttachmentFields.description().create();

	public static final Field<Long> FILESIZE = ClearQuestAttachmentFields.fileSize().create();

}
