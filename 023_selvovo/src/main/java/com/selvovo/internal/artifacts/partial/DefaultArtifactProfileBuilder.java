/*
 * A concrete ArtifactProfileBuilder that passes both schemas to its base class and adds nothing.
 */
package com.selvovo.internal.artifacts.partial;

import com.selvovo.artifacts.partial.ArtifactProfileBuilder;
import com.selvovo.artifacts.schema.Schema;

public class DefaultArtifactProfileBuilder extends ArtifactProfileBuilder {

	public DefaultArtifactProfileBuilder(Schema handleSchema, Schema scopeSchema) {
		super(handleSchema, scopeSchema);
	}
}
