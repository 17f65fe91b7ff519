package com.selvovo.artifacts.spi.artifact;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;

/**
 * An operation to delete an artifact from the system.
 */
public abstract class DeleteArtifactOperation extends Operation<Operation.NoValue> implements ArtifactMutationOperation {

	@Inject
	private ArtifactHandle handle;

	public DeleteArtifactOperation() {
		// This check uses the runtime class, so a concrete subclass marked cacheable fails when it
		// is constructed rather than when it is called.
		CachePreconditions.checkNotCacheable(this.getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		// The handle is validated first, so deleteArtifact is never called with a null handle, as
		// its javadoc promises.
		EntityPreconditions.validateHandle(handle);
		deleteArtifact(handle);
		// The operation has no result, so the shared NoValue instance is returned.
		return NoValue.INSTANCE;
	}

	/**
	 * Deletes the artifact provided from the data repository. Any attempt to delete of an invalid handle should be
	 * ignored.
	 * 
	 * @param handle
	 *            the handle of the artifact to be deleted. Will not be <code>null</code>.
	 */
	@Blocking
	protected abstract void deleteArtifact(ArtifactHandle handle);

	@Override
	public final String getDescription() {
		return DeleteArtifactOperation.class.getSimpleName();
	}
}
