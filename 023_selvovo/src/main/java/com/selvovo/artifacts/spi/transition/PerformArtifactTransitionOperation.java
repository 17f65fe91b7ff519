package com.selvovo.artifacts.spi.transition;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactMutationOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;

import javax.inject.Inject;

/**
 * Transition the current artifact from one state to another. e.g.
 * 
 * <pre>
 * {@code 
 * public class PerformArticleDeleteOperation extends
 * PerformArticleTransitionOperation {
 * 
 * 	public void performTransition(ArtifactHandle target, TransitionDelta transition) {
 * 		// delete the target artifact
 * 	}
 * 
 * }}
 * </pre>
 * 
 */
public abstract class PerformArtifactTransitionOperation extends Operation<Operation.NoValue> implements
		ArtifactMutationOperation {

	@Inject
	private TransitionDelta transitionDelta;

	@Inject
	private ArtifactHandle artifactHandle;

	/**
	 * Checked on the concrete subclass, so every transition implementation is subject to the
	 * not-cacheable check.
	 */
	protected PerformArtifactTransitionOperation() {
		CachePreconditions.checkNotCacheable(getClass());
	}

	/**
	 * All validation runs first, so performTransition is reached only with a validated transition
	 * and handle. The delta must also leave read-only fields unchanged. Any failed check means the
	 * subclass is never called.
	 */
	@Override
	@Blocking
	public final NoValue call() {
		Transition transition = transitionDelta.toTransition();
		EntityPreconditions.validateTransition(transition);
		EntityPreconditions.validateHandle(artifactHandle);
		EntityPreconditions.validateReadOnlyFieldsUnchanged(transitionDelta.getChangedFields());
		performTransition(artifactHandle, transitionDelta);
		return NoValue.INSTANCE;
	}

	/**
	 * Transition the target to the new state, as described by delta.
	 * 
	 * This transition should not change the transition fields. These fields are assumed to be read-only.
	 * 
	 * @param target
	 *            the artifact
	 * @param delta
	 *            the expected new state
	 */
	@Blocking
	protected abstract void performTransition(ArtifactHandle target, TransitionDelta delta);

	/**
	 * The description is the same for all subclasses.
	 */
	@Override
	public final String getDescription() {
		return PerformArtifactTransitionOperation.class.getSimpleName();
	}

}
