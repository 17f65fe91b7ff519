/*
 * Concrete ArtifactHandleBuilder that only passes the repository handle and handle schema to its
 * superclass.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;

public class DefaultArtifactHandleBuilder extends ArtifactHandleBuilder {

	public DefaultArtifactHandleBuilder(ArtifactRepositoryHandle repositoryHandle, Schema handleSchema) {
		super(repositoryHandle, handleSchema);
	}

}
