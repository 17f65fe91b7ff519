/*
 * Fields of a stored attachment, all read-only. The file name and description builders are
 * writable at creation, so readOnly is added to them here.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

import java.net.URI;
import java.util.Date;

public final class TfsAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

    public static final Field<Long> ID = TfsAttachmentFields.id().create();
    public static final Field<Date> CREATED = TfsAttachmentFields.created().create();
    public static final Field<URI> LOCATION = TfsAttachmentFields.location().create();
    public static final Field<String> FILENAME = TfsAttachmentFields.fileName().readOnly().create();
    public static final Field<Long> FILESIZE = TfsAttachmentFields.fileSize().create();
    public static final Field<String> DESCRIPTION = TfsAttachmentFields.description().readOnly().create();

}
