package com.selvovo.artifacts.spi.artifact;

import static com.selvovo.internal.artifacts.cache.CachePreconditions.checkNotCacheable;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateArtifactDelta;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateArtifactDeltaOptions;
import static com.selvovo.internal.artifacts.operation.EntityPreconditions.validateReadOnlyFieldsUnchanged;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.spi.Operation;

/**
 * Operation for updating an Artifact.
 * 
 * 
 */
public abstract class UpdateArtifactOperation extends Operation<Operation.NoValue> implements ArtifactMutationOperation {
	@Inject
	ArtifactDelta artifactDelta;
	@Inject
	ArtifactService artifactService;

	protected UpdateArtifactOperation() {
		// Preconditions should occur at runtime
		checkNotCacheable(this.getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		// An empty delta returns before validation. It is never validated, and updateArtifact is
		// not called.
		if (artifactDelta.isEmpty()) {
			// nothing to do
			return NoValue.INSTANCE;
		}

		// All three validations run on the injected delta before any link preprocessing. A failure
		// leaves the delta untouched.
		validateArtifactDelta(artifactDelta);
		// Changed fields that are read-only are rejected.
		validateReadOnlyFieldsUnchanged(artifactDelta.getChangedFields());
		validateArtifactDeltaOptions(artifactService, artifactDelta);

		// we need to walk the altered fields, and for any link field that was not altered, add the link target values taken
		// from the artifact
		ArtifactDelta updateDelta = new ArtifactDeltaLinkFieldPreprocessor()
				.preserveLinkValuesWithSameTargets(artifactDelta);
		// Implementers receive the preprocessed delta, not the injected artifactDelta.
		updateArtifact(updateDelta);
		return NoValue.INSTANCE;
	}

	/**
	 * Provides a hook for implementors to define the artifact update behavior.
	 * <p>
	 * The provided {@link ArtifactDelta} is the original delta, adapted such that any {@link LinkValue} (including
	 * array link values) whose value is affected by the delta will have its target values added.
	 * 
	 * @param updateDelta
	 * @throws ArtifactNotFoundException
	 *             if the provided artifact handle is not known
	 */
	@Blocking
	protected abstract void updateArtifact(ArtifactDelta updateDelta) throws ArtifactNotFoundException;

	@Override
	public final String getDescription() {
		return UpdateArtifactOperation.class.getSimpleName();
	}
}
