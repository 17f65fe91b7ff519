/*
 * Schema for reading an artifact's web links: one read-only, required URL field mapped to the
 * standard location, which accepts only absolute URIs.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;

public class RtcWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {

	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL")
			.absolute().required().readOnly().create();

}
