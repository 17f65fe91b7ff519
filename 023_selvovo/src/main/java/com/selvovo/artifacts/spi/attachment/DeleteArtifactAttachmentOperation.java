/*
 * Deletes an attachment from an artifact. The injected handle and attachment are checked in
 * call(), then passed to the subclass's deleteAttachment, and the shared NoValue marker is
 * returned. The constructor runs a cache precondition check on each concrete subclass.
 */
package com.selvovo.artifacts.spi.attachment;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactMutationOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;

import javax.inject.Inject;

/**
 * An operation to delete an attachment from an artifact.
 */
public abstract class DeleteArtifactAttachmentOperation extends Operation<Operation.NoValue> implements
		ArtifactMutationOperation {

	/**
	 * Set by field injection after the constructor finishes, so it is only read in call() and
	 * never in the constructor.
	 */
	@Inject
	private ArtifactHandle artifactHandle;

	@Inject
	private Attachment attachment;

	/**
	 * Creates a new instance of a subclass representing the operation to delete an attachment.
	 */
	protected DeleteArtifactAttachmentOperation() {
		// getClass() gives the runtime subclass, so the check covers each concrete implementation
		// rather than this abstract class.
		CachePreconditions.checkNotCacheable(getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		// Both checks run before the subclass is reached, so any exception they throw stops the
		// deletion before any attachment is touched.
		EntityPreconditions.validateEntity(attachment);
		EntityPreconditions.validateAttachmentExists(attachment);
		deleteAttachment(artifactHandle, attachment);
		// The operation yields no value, so it returns the shared NoValue instance.
		return NoValue.INSTANCE;
	}

	/**
	 * delete given attachment.
	 * 
	 * @throws ArtifactNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	protected abstract void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
			throws ArtifactNotFoundException, AttachmentNotFoundException;

	@Override
	public final String getDescription() {
		// This uses this class's name rather than getClass(), so every subclass reports the same
		// description, and final stops subclasses from overriding it.
		return DeleteArtifactAttachmentOperation.class.getSimpleName();
	}
}
