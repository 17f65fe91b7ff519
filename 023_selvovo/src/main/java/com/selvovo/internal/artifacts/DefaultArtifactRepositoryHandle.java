/*
 * Concrete repository handle made from a connector kind string and an id.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ArtifactRepositoryHandle;

public class DefaultArtifactRepositoryHandle extends ArtifactRepositoryHandle {

	public DefaultArtifactRepositoryHandle(String connectorKind, String id) {
		super(connectorKind, id);
	}

}
