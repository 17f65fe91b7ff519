/*
 * Declares the read-only fields reported for an existing Rally attachment. Most map to shared
 * attachment templates, each sets its own identity, and the two URI fields also carry explicit
 * labels.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;

import java.net.URI;
import java.util.Date;

public class RallyAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

    public static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(AttachmentFields.CREATED)
            .identity("created").readOnly().create();

    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(AttachmentFields.CREATOR)
            .identity("User").readOnly().create();

    /**
     * Uses the same identities "Name", "Description" and "User" as the creation schema, but here
     * every field is read-only.
     */
    public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
            .identity("Name").readOnly().create();

    public static final Field<String> DESCRIPTION = Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION)
            .identity("Description").readOnly().create();

    /**
     * The attachment ID is held as a String, whereas the comment schema's ID is a Long.
     */
    public static final Field<String> ID = Fields.newStringField().mapsTo(AttachmentFields.ID)
            .identity("attachment-id").readOnly().create();

    public static final Field<Long> SIZE = Fields.newLongField().mapsTo(AttachmentFields.SIZE)
            .identity("attachment-size").readOnly().create();

    /**
     * The only field here without mapsTo, so it is known solely by the identity "content".
     */
    public static final Field<URI> CONTENT_URL = Fields.newUriField().identity("content").label("Content URL")
            .readOnly().create();

    /**
     * Maps to the shared artifact location template rather than an attachment template, so the
     * attachment's own URL fills the location role.
     */
    public static final Field<URI> ATTACHMENT_URL = Fields.newUriField().mapsTo(ArtifactFields.LOCATION)
            .identity("attachment-url").label("Attachment URL").readOnly().create();
}
