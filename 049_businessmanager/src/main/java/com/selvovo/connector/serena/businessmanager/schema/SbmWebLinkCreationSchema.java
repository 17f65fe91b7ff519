/*
 * Declares the two required fields a user fills in to create a web link: its name, mapped to the
 * label, and its URL, mapped to the location.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;

/**
 * Model SBM web link creation.
 */
public class SbmWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {
    /**
     * Shares the $webLinkName identity with SbmWebLinkSchema.NAME, but here it is editable.
     */
    public static final Field<String> NAME = Fields.newStringField().mapsTo(WebLinkFields.LABEL)
            .identity("$webLinkName").label("Name").required().create();

    public static final Field<URI> URL = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).identity("$webLinkUrl")
            .label("URL").required().create();

}
