package com.selvovo.artifacts.spi.attachment;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactMutationOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.io.SafeContentSource;
import com.selvovo.internal.artifacts.io.ValidatingContentSource;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.types.DefaultNewAttachment;

import java.io.IOException;

import javax.inject.Inject;

/**
 * An operation that adds an attachment to a given artifact.
 * 
 */
public abstract class CreateArtifactAttachmentOperation extends Operation<Operation.NoValue> implements
		ArtifactMutationOperation {

	/**
	 * Field injection fills these after the constructor has run, so they are still null there and
	 * may be used only from call().
	 */
	@Inject
	private ArtifactHandle artifactHandle;

	@Inject
	private Attachment attachment;

	@Inject
	private ContentSource contentSource;

	/**
	 * Creates a new instance of a subclass representing the operation to create an artifact attachment.
	 */
	protected CreateArtifactAttachmentOperation() {
		// getClass() here is the concrete subclass, so the check applies to each connector's own
		// class.
		CachePreconditions.checkNotCacheable(getClass());
	}

	@Override
	@Blocking
	public final NoValue call() {
		EntityPreconditions.validateNewAttachment(attachment);
		// The cast requires the injected attachment to be a DefaultNewAttachment; any other type
		// throws ClassCastException here.
		FieldConstraints constraints = ((DefaultNewAttachment) attachment).getConstraints();

		try {
			// The subclass receives only this wrapped source, so its reads are checked against the
			// attachment's field constraints.
			ContentSource safeSource = new SafeContentSource(new ValidatingContentSource(contentSource, constraints));
			createAttachment(artifactHandle, attachment, safeSource);
		} catch (IOException e) {
			// call() declares no checked exceptions, so IOException from handling the content is
			// rethrown unchecked.
			throw new ConnectorException("Failed to create attachment", e);
		}

		return NoValue.INSTANCE;
	}

	/**
	 * create an attachment on the given artifact, reading its content from the given {@code ContentSource}. The
	 * source is validated against the constraints of the attachment.
	 * 
	 * @throws IOException
	 */
	protected abstract void createAttachment(ArtifactHandle artifactHandle, Attachment attachment,
			ContentSource contentSource) throws IOException;

	protected MediaType guessMediaType(Attachment attachment) {
		Preconditions.checkNotNull(attachment, "Must provide an attachment");
		String fileName = attachment.getAttributeChecked(AttachmentFields.FILENAME);
		return MediaTypeGuesser.getInstance().guessMediaType(fileName);
	}

	@Override
	public final String getDescription() {
		// Names the base class rather than getClass(), so every subclass reports the same
		// description.
		return CreateArtifactAttachmentOperation.class.getSimpleName();
	}

}
