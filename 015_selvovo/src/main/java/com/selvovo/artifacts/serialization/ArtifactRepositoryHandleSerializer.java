/*
 * JSON serializer for ArtifactRepositoryHandle with default Gson settings; it extends Serializer
 * directly, so checkValid from the entity base is unavailable.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.annotations.NoExtend;

@NoExtend
public class ArtifactRepositoryHandleSerializer extends Serializer<ArtifactRepositoryHandle> {

	public static ArtifactRepositoryHandleSerializer create() {
		return new ArtifactRepositoryHandleSerializer();
	}

	private ArtifactRepositoryHandleSerializer() {
		super(ArtifactRepositoryHandle.class);
	}

}
