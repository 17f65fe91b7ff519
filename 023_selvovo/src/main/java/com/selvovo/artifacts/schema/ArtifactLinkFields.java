/*
 * Holds the one standard field template for artifact links: a String id under the artifact link id
 * identity.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

/**
 * Standard fields for artifacts links.
 */
public class ArtifactLinkFields {

	public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.ARTIFACT_LINK_ID,
			String.class);
}
