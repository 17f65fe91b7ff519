/*
 * Defines the fields for creating an attachment: a filename and a rich-text description built from
 * HpAlmAttachmentSchema's builders without its read-only flag.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.types.RichText;

public class HpAlmAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

	public static final Field<RichText> DESCRIPTION = HpAlmAttachmentSchema.DESCRIPTION_BUILDER.copy().create();
	public static final Field<String> FILENAME = HpAlmAttachmentSchema.FILENAME_BUILDER.copy().create();

}
