/*
 * Describes an existing web link as read-only fields: a required string ID, an optional comment of
 * up to 255 characters, and a required address URI. It mirrors the creation schema but adds the ID
 * and marks every field read-only.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

import java.net.URI;

public class TfsWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {
	public static final Field<String> ID = Fields.newStringField().mapsTo(WebLinkFields.ID).readOnly().required().create();

	public static final Field<String> LABEL = Fields.newStringField().mapsTo(WebLinkFields.LABEL).label("Comment").readOnly()
			.maxLength(255).create();

	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(WebLinkFields.LOCATION).label("Address").readOnly()
			.required().create();
}
