/*
 * Attachment-not-found error that can carry both the artifact handle and the missing attachment.
 * Only the package-private constructor sets the attachment, and decorate uses it to wrap an
 * undecorated exception. The message gains an "Attachment not found." prefix and the handle, the
 * cause is kept, the temporary flag is copied and the result is marked decorated. An exception
 * that is already decorated is returned unchanged.
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.Attachment;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class AttachmentNotFoundException extends ArtifactException {

	public AttachmentNotFoundException() {
		super("");
	}

	public AttachmentNotFoundException(String message) {
		super(message);
	}

	public AttachmentNotFoundException(String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	public Attachment getAttachment() {
		// Fails with IllegalStateException for exceptions built from a message alone, where the
		// attachment stays null.
		Preconditions.checkState(attachment != null, "getAttachment should only be called by API consumers.");
		return attachment;
	}

	AttachmentNotFoundException(ArtifactHandle handle, Attachment attachment, String message, Throwable cause) {
		super(handle, MessageFormat.format("Attachment not found. {0}", message), cause);
		this.attachment = attachment;
	}

	protected static AttachmentNotFoundException decorate(AttachmentNotFoundException exception,
			ArtifactHandle handle, Attachment attachment) {
		if (exception.isDecorated()) {
			return exception;
		}
		AttachmentNotFoundException decoratedException = new AttachmentNotFoundException(handle, attachment,
				exception.getMessage(), exception.getCause());
		if (exception.isTemporaryFailure()) {
			decoratedException.setTemporaryFailure(decoratedException);
		}
		decoratedException.setDecorated();
		return decoratedException;
	}

	private static final long serialVersionUID = -3883302564355154306L;

	@Nullable
	private Attachment attachment;

}
