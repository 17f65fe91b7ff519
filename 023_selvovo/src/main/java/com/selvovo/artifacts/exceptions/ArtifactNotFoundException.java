/*
 * Artifact-not-found error that none of its constructors flags as temporary. decorate builds a
 * copy that carries the handle and an "Artifact not found." prefix. The copy keeps the cause, gets
 * the temporary flag only if the original had it, and is marked decorated.
 */
package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ArtifactNotFoundException extends ArtifactException {

	public ArtifactNotFoundException() {
		super("");
	}

	public ArtifactNotFoundException(String message) {
		super(message);
	}

	public ArtifactNotFoundException(String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	ArtifactNotFoundException(ArtifactHandle handle, String message, Throwable cause) {
		super(handle, MessageFormat.format("Artifact not found. {0}", message), cause);
	}

	protected static ArtifactNotFoundException decorate(ArtifactNotFoundException exception, ArtifactHandle handle) {
		// An exception that is already decorated comes back as is, so the prefix and handle are
		// added at most once.
		if (exception.isDecorated()) {
			return exception;
		}
		ArtifactNotFoundException decoratedException = new ArtifactNotFoundException(handle, exception.getMessage(),
				exception.getCause());
		if (exception.isTemporaryFailure()) {
			decoratedException.setTemporaryFailure(decoratedException);
		}
		decoratedException.setDecorated();
		return decoratedException;
	}

	private static final long serialVersionUID = 1L;

}
