/*
 * Declares the read-only fields that describe an existing attachment, each mapped onto a standard
 * framework attachment field.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;

import java.net.URI;
import java.util.Date;

public class PolarionAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

    public static final Field<PersonHandle> AUTHOR = Fields.newPersonHandleField()
            .mapsTo(AttachmentFields.CREATOR).readOnly().create();
    /**
     * Uses the same illegal-character set as the creation schema's file name, which keeps the two
     * definitions consistent.
     */
    public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
            .illegalCharacters("#;:`<>/?~\\/*|\"'\u00a0[]\u3000").readOnly().create();
    public static final Field<String> ID = Fields.newStringField().mapsTo(AttachmentFields.ID)
            .readOnly().create();
    /**
     * The size is exposed as a Long, so attachments larger than the int range are still
     * represented.
     */
    public static final Field<Long> LENGTH = Fields.newLongField().mapsTo(AttachmentFields.SIZE)
            .readOnly().create();
    /**
     * Maps to description, matching the title field in the creation schema.
     */
    public static final Field<String> TITLE = Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION)
            .label("Title").readOnly().create();
    /**
     * UPDATED supplies the framework's created timestamp.
     */
    public static final Field<Date> UPDATED = Fields.newDateTimeField().mapsTo(AttachmentFields.CREATED)
            .readOnly().create();
    /**
     * Only this attachment field has an explicit identity, which gives the attachment URL a fixed
     * key.
     */
    public static final Field<URI> URL = Fields.newUriField().mapsTo(AttachmentFields.LOCATION)
            .identity("$attachment_url").label("Attachment URL").readOnly().create();

}
