/*
 * Reads the artifact handle that a Transition carries by wrapping the transition in a
 * DefaultTransitionBuilder and asking the builder.
 */
package com.selvovo.artifacts.spi.transition;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.internal.artifacts.types.DefaultTransitionBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class TransitionArtifactHandleAdapter {
	private final Transition transition;

	public TransitionArtifactHandleAdapter(Transition transition) {
		this.transition = Preconditions.checkNotNull(transition, "Must provide a transtion");
	}

	@Nullable
	public ArtifactHandle getArtifactHandle() {
		// A new builder is made on each call, and the handle may be null.
		return new DefaultTransitionBuilder(transition).getArtifactHandle();
	}

}
