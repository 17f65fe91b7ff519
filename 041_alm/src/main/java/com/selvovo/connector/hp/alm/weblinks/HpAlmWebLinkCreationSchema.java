/*
 * Declares the fields used when creating a web link, as copies of the shared name and URL builders
 * without the read-only flag that HpAlmWebLinkSchema adds.
 */
package com.selvovo.connector.hp.alm.weblinks;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;

import java.net.URI;

public class HpAlmWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {

	// attribute name -> schema Field
	public static final Field<String> LABEL = HpAlmWebLinkSchema.LABEL_BUILDER.copy().create();
	public static final Field<URI> LOCATION = HpAlmWebLinkSchema.LOCATION_BUILDER.copy().create();

}
