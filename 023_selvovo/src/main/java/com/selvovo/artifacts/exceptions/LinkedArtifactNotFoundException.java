package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * When an {@link ArtifactLink} refers to an {@link Artifact} which is not found, this exception may be thrown.
 * 
 */
@NoExtend
public class LinkedArtifactNotFoundException extends ConnectorException {

	private static final long serialVersionUID = 1L;
	@Nullable
	private final ArtifactHandle handle;

	private static String constructMessage(String message) {
		return MessageFormat.format("Artifact target link not found {0}", message);
	}

	public LinkedArtifactNotFoundException(ArtifactHandle handle, String message, @Nullable Throwable cause) {
		// Message m with handle h gives "Artifact target link not found m (h)". A null message or
		// handle throws NullPointerException.
		super(constructMessage(
				MessageFormat.format("{0} ({1})", Preconditions.checkNotNull(message, "Must provide a message"), handle)),
				cause);
		this.handle = Preconditions.checkNotNull(handle, "Must provide an artifact handle");
	}

	public LinkedArtifactNotFoundException(String message, @Nullable Throwable cause) {
		super(constructMessage(Preconditions.checkNotNull(message, "Must provide a message")), cause);
		// The handle is null here, so getArtifactHandle returns null rather than throwing.
		this.handle = null;
	}

	/**
	 * @return the {@link ArtifactHandle artifact} if available, or <code>null</code> otherwise
	 */
	@Nullable
	public ArtifactHandle getArtifactHandle() {
		return handle;
	}
}
