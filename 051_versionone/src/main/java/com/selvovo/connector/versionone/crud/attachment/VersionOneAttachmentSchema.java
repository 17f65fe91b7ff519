/*
 * Defines the fields exposed when attachments are read. Each field is the shared definition from
 * VersionOneAttachmentFields made read-only.
 */
package com.selvovo.connector.versionone.crud.attachment;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;

import java.net.URI;
import java.util.Date;

public class VersionOneAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

	/**
	 * The delete operation reads this field to get the numeric attachment id.
	 */
	public static final Field<Long> ID = VersionOneAttachmentFields.idField().readOnly().create();

	public static final Field<Date> CREATED = VersionOneAttachmentFields.createdField().readOnly().create();

	public static final Field<PersonHandle> CREATOR = VersionOneAttachmentFields.creatorField().readOnly().create();
	
	public static final Field<String> FILENAME =  VersionOneAttachmentFields.filenameField().readOnly().create();
	
	/**
	 * Its identity is Content. The create operation reads this attribute from the posted asset to
	 * get the upload URL, and retrieval downloads from it.
	 */
	public static final Field<URI> CONTENT_LOCATION = VersionOneAttachmentFields.contentLocationField().readOnly().create();
	
	public static final Field<String> TITLE = VersionOneAttachmentFields.titleField().readOnly().create();
	
	/**
	 * FILENAME, TITLE and SIZE share their definitions with the creation schema, but they are
	 * read-only here.
	 */
	public static final Field<Long> SIZE = VersionOneAttachmentFields.sizeField().readOnly().create();
	
	public static final Field<String> CONTENT_TYPE = VersionOneAttachmentFields.contentTypeField().readOnly().create();
}
