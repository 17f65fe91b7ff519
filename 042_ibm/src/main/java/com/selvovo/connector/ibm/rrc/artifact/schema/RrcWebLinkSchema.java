/*
 * Defines web-link fields: read-only ID, URL and creation time, with an editable label.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;
import java.util.Date;

public class RrcWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {
    /**
     * The ID is both required and read-only, so it comes from the server rather than from the
     * user.
     */
    public static final Field<String> ID = Fields.newStringField().mapsTo(WebLinkFields.ID).identity("weblink-id").readOnly()
            .required().create();

    public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL").readOnly()
            .required().absolute().create();

    /**
     * The label is the only editable field here, limited to 1024 characters and optional.
     */
    public static final Field<String> LABEL = Fields.newStringField().mapsTo(WebLinkFields.LABEL).label("Link Label")
            .maxLength(1024).create();

    public static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(WebLinkFields.CREATED).label("Created")
            .readOnly().create();
}
