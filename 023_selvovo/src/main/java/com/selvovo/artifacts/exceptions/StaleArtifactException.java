/*
 * Artifact exception for a handle that is no longer valid. Public constructors keep the caller's
 * message unchanged; decorate builds a copy through the package-private constructor, which passes
 * the handle up to ArtifactException and prefixes the message, so "gone" becomes "Artifact stale.
 * gone".
 */
package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

/**
 * Thrown when an {@link ArtifactHandle} is no longer valid.
 */
@NoExtend
public class StaleArtifactException extends ArtifactException {

	private static final long serialVersionUID = 1L;

	public StaleArtifactException() {
		super("");
	}

	public StaleArtifactException(String message) {
		super(message);
	}

	public StaleArtifactException(String message, Throwable cause) {
		super(message, cause);
	}

	StaleArtifactException(ArtifactHandle handle, String message, Throwable cause) {
		super(handle, MessageFormat.format("Artifact stale. {0}", message), cause);
	}

	protected static StaleArtifactException decorate(StaleArtifactException exception, ArtifactHandle handle) {
		// Returning decorated instances unchanged keeps the prefix from being applied twice.
		if (exception.isDecorated()) {
			return exception;
		}

		StaleArtifactException decoratedException = new StaleArtifactException(handle, exception.getMessage(),
				exception.getCause());
		// setTemporaryFailure is called on the copy only when the original reports a temporary
		// failure; the cause is carried over either way.
		if (exception.isTemporaryFailure()) {
			decoratedException.setTemporaryFailure(decoratedException);
		}
		decoratedException.setDecorated();
		return decoratedException;
	}
}
