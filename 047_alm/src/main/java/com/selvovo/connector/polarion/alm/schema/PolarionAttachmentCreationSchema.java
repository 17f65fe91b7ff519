/*
 * Declares the two required inputs for uploading an attachment: a file name and a title.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class PolarionAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

    /**
     * Rejects names that contain any listed character, among them slashes, quotes, brackets, the
     * non-breaking space and the ideographic space.
     */
    public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
            .illegalCharacters("#;:`<>/?~\\/*|\"'\u00a0[]\u3000").required().create();
    /**
     * The title is stored in the framework's description field.
     */
    public static final Field<String> TITLE = Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION)
            .label("Title").required().create();

}
