/*
 * Uses a required absolute URL for web-link creation and reuses the label field from
 * RrcWebLinkSchema.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;

public class RrcWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {
    public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL").required()
            .absolute().create();
    
    /**
     * Shares the same field instance as the read schema, so both schemas use one label definition.
     */
    public static final Field<String> LABEL = RrcWebLinkSchema.LABEL;
}
