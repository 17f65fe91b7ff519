/*
 * Defines what a user supplies when creating a web link: a required URI labelled Address and an
 * optional comment of at most 255 characters.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;

public class TfsWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {
	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("Address").required()
			.create();

	public static final Field<String> LABEL = Fields.newStringField().mapsTo(WebLinkFields.LABEL).label("Comment")
			.maxLength(255).create();
}
