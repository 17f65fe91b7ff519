/*
 * Declares a shared constant for link schemas: a required, read-only URI field with identity
 * linkUri and label Link URI.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;

import java.net.URI;

public class RrcDefineArtifactLinkSchemaOperation extends DefineArtifactLinkSchemaOperation {
	public static final Field<URI> LINK_URI_FIELD =

	Fields.newUriField().identity("linkUri").label("Link URI").required().readOnly().create();
}
