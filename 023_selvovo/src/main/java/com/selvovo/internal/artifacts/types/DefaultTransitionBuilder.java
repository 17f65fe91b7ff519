/*
 * Concrete transition builder that starts either from an optional artifact handle, a repository
 * handle and a schema, or from an existing transition.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultTransitionBuilder extends TransitionBuilder {

	/**
	 * artifactHandle may be null, which the nullable getter below reflects.
	 */
	public DefaultTransitionBuilder(@Nullable ArtifactHandle artifactHandle,
			ArtifactRepositoryHandle artifactRepositoryHandle, Schema transitionSchema) {
		super(artifactHandle, artifactRepositoryHandle, transitionSchema);
	}

	public DefaultTransitionBuilder(Transition other) {
		super(other);
	}

	/**
	 * Delegates to the base getter; the result may be null.
	 */
	@Override
	@Nullable
	public ArtifactHandle getArtifactHandle() {
		return super.getArtifactHandle();
	}

}
