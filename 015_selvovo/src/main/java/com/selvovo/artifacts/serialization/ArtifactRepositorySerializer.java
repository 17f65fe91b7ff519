/*
 * JSON serializer for ArtifactRepository with default Gson settings, created only through
 * instance() because the constructor is private.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.NoExtend;

@NoExtend
public class ArtifactRepositorySerializer extends AbstractEntitySerializer<ArtifactRepository> {

	public static ArtifactRepositorySerializer instance() {
		return new ArtifactRepositorySerializer();
	}

	private ArtifactRepositorySerializer() {
		super(ArtifactRepository.class);
	}
}
