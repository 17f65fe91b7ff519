/*
 * Base for connector errors about one artifact, optionally carrying that artifact's handle.
 * Constructors that take only a message leave the handle null. The handle constructor also appends
 * the handle to the message.
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class ArtifactException extends ConnectorException {

	private static final long serialVersionUID = 1L;
	@Nullable
	private final ArtifactHandle handle;

	protected ArtifactException(String message) {
		super(message);
		handle = null;
	}

	protected ArtifactException(String message, @Nullable Throwable cause) {
		super(message, cause);
		handle = null;
	}

	protected ArtifactException(ArtifactHandle handle, @Nullable String message, @Nullable Throwable cause) {
		// Example: message "gone" with handle H yields "gone (H)", and a null message is rendered
		// as "null".
		super(MessageFormat.format("{0} ({1})", message, handle), cause);
		this.handle = handle;
	}

	public ArtifactHandle getArtifactHandle() {
		// Only the handle constructor sets the handle, so exceptions built from a message alone
		// throw here.
		if (handle == null) {
			throw new IllegalStateException("getArtifactHandle should only be called by API consumers.", this);
		}
		return Preconditions.checkNotNull(handle);
	}
}
