/*
 * Declares the fields of a web link as read back from ALM: an id, a label shown as "Name" and a
 * location shown as "URL", all required and read-only. AlmWebLinksFetcher fills these three fields
 * from each attachment. AlmUpdateWebLinksHandler reads LABEL as the attachment filename and
 * LOCATION as the shortcut target.
 */
package com.selvovo.connector.hp.alm.weblinks;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;

import java.net.URI;

public class AlmWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {

    public static final Field<String> ID = Fields.newStringField().mapsTo(WebLinkFields.ID).readOnly().required()
            .create();

    public static final Field<String> LABEL = Fields.newStringField().mapsTo(WebLinkFields.LABEL).label("Name")
            .volatility(Volatility.VOLATILE).readOnly().required().create();

    public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL")
            .readOnly().required().create();

}
