/*
 * Artifact-locked error, and every exception built from a message is flagged as a temporary
 * failure. decorate turns an undecorated exception into a copy that keeps the cause and the
 * temporary flag, adds the handle and an "Artifact locked." prefix, and is marked decorated. A
 * second decorate returns that copy unchanged.
 */
package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ArtifactLockedException extends ArtifactException {

	public ArtifactLockedException() {
		this("");
	}

	public ArtifactLockedException(String message) {
		this(message, null);
	}

	public ArtifactLockedException(String message, @Nullable Throwable cause) {
		super(message, cause);
		setTemporaryFailure(this);
	}

	ArtifactLockedException(ArtifactHandle handle, String message, Throwable cause) {
		// This constructor does not flag a temporary failure itself; decorate copies the flag over
		// from the original.
		super(handle, MessageFormat.format("Artifact locked. {0}", message), cause);
	}

	protected static ArtifactLockedException decorate(ArtifactLockedException exception, ArtifactHandle handle) {
		if (exception.isDecorated()) {
			return exception;
		}
		ArtifactLockedException decoratedException = new ArtifactLockedException(handle, exception.getMessage(),
				exception.getCause());
		if (exception.isTemporaryFailure()) {
			decoratedException.setTemporaryFailure(decoratedException);
		}
		decoratedException.setDecorated();
		return decoratedException;
	}

	private static final long serialVersionUID = 1L;
}
