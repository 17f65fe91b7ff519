/*
 * Declares the fields a caller supplies when creating a Rally attachment: a required file name, an
 * optional description and the creating user.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;

import java.nio.charset.StandardCharsets;

public class RallyAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

    /**
     * The limit counts UTF-8 bytes, not characters, so a name of 400 three-byte characters (1200
     * bytes) is rejected.
     */
    public static final Field<String> FILENAME = Fields.newStringField().identity("Name")
            .mapsTo(AttachmentFields.FILENAME).required().maxLengthInBytes(1024, StandardCharsets.UTF_8).create();

    /**
     * This limit is 256 characters regardless of their byte size, unlike the byte-based file name
     * limit.
     */
    public static final Field<String> DESCRIPTION = Fields.newStringField().identity("Description")
            .mapsTo(AttachmentFields.DESCRIPTION).maxLength(256).create();

    public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().identity("User")
            .mapsTo(AttachmentFields.CREATOR).create();
}
