/*
 * Declares the read-only fields of an existing ClearQuest attachment: id, location, file name,
 * file size and description. The last three reuse the creation builders with readOnly added, while
 * the id and location builders are already read-only and required.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;

import java.net.URI;

public final class ClearQuestAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

	public static final Field<Long> ID = ClearQuestAttachmentFields.id().create();

	public static final Field<URI> LOCATION = ClearQuestAttachmentFields.location().create();

	public static final Field<String> FILENAME = ClearQuestAttachmentFields.fileName()
			.readOnly().create();

	public static final Field<Long> FILESIZE = ClearQuestAttachmentFields.fileSize()
			.readOnly().create();

	public static final Field<String> DESCRIPTION = ClearQuestAttachmentFields.description()
			.readOnly().create();

}
