package com.selvovo.artifacts.spi.attachment;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.io.SafeContentSink;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;

import java.io.IOException;

import javax.inject.Inject;

/**
 * An operation to retrieve content of an attachment.
 */
public abstract class RetrieveArtifactAttachmentOperation extends Operation<Operation.NoValue> {

	/**
	 * Injected after construction and null in the constructor, so these may be used only from
	 * call().
	 */
	@Inject
	private ArtifactHandle artifactHandle;

	@Inject
	private Attachment attachment;

	@Inject
	private ContentSink contentSink;

	/**
	 * Creates a new instance of a subclass representing the operation to retrieve the content for an attachment.
	 */
	protected RetrieveArtifactAttachmentOperation() {
		CachePreconditions.checkNotCacheable(getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		EntityPreconditions.validateAttachmentExists(attachment);

		try {
			// contentSink is private, so subclasses can write the content only through this
			// wrapper.
			ContentSink safeSink = new SafeContentSink(contentSink);
			retrieveAttachment(artifactHandle, attachment, safeSink);

		} catch (IOException e) {
			// Only IOException is wrapped; the not-found exceptions from retrieveAttachment are
			// unchecked and pass through unchanged.
			throw new ConnectorException("Failed to retrieve attachment", e);
		}

		return NoValue.INSTANCE;
	}

	/**
	 * copy the contents of an attachment as referenced by {@code attachment} to the {@link ContentSink contentSink}.
	 * 
	 * @throws ArtifactNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	protected abstract void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment,
			ContentSink contentSink) throws IOException, ArtifactNotFoundException, AttachmentNotFoundException;

	@Override
	public final String getDescription() {
		// Names the base class rather than getClass(), so all subclasses share this description.
		return RetrieveArtifactAttachmentOperation.class.getSimpleName();
	}

}
