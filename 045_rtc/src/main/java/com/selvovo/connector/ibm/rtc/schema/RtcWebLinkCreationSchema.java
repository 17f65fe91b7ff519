/*
 * Schema for creating a web link on an artifact: a single URL field mapped to the standard
 * location, which must be given and absolute. Unlike the read schema, it is editable.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;

public class RtcWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {

	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("URL")
			.absolute().required().create();

}
