/*
 * Concrete PartialArtifact built from an Entity. It always passes true as the superclass's final
 * flag.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.schema.Schema;

public class DefaultPartialArtifact extends PartialArtifact {

	public DefaultPartialArtifact(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema, Schema schema,
			Entity entity) {
		super(repositoryHandle, handleSchema, schema, entity, true);
	}
}
