/*
 * Declares the fields a caller supplies when creating an attachment: filename, title and size,
 * each built from the shared definitions.
 */
package com.selvovo.connector.versionone.crud.attachment;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;

/**
 * The schema for creating an attachment
 * 
 * 
 */
public class VersionOneAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

	/**
	 * These fields do not call readOnly(), unlike the read schema, so callers can set them.
	 */
	public static final Field<String> FILENAME = VersionOneAttachmentFields.filenameField().create();

	public static final Field<String> TITLE = VersionOneAttachmentFields.titleField().create();
	
	public static final Field<Long> SIZE = VersionOneAttachmentFields.sizeField().create();

}
