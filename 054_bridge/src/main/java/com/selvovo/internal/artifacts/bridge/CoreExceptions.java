/*
 * Creates Eclipse CoreException and RepositoryStatus errors under the bridge plug-in id. Public
 * overloads funnel into private builders that take an explicit status code. When a cause is given,
 * getCode derives the code from the exception type and, for not-found errors, from its cause chain
 * via hasCauseOfType. Login errors use code 3 directly, the same code getCode gives for
 * authentication failures.
 */
package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Utility methods for constructing Eclipse CoreExceptions and IStatus classes
 */
public class CoreExceptions {

	public static CoreException newError(String message) {
		return newError(message, null);
	}

	public static CoreException newError(String message, @Nullable Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, "com.selvovo.artifacts.bridge", message, cause));
	}

	public static CoreException newRepositoryError(TaskRepository repository, String message) {
		// With no cause, getCode falls through to its default of 1.
		return newRepositoryError(repository, getCode(null), message);
	}

	public static CoreException newRepositoryError(TaskRepository repository, String message, Throwable cause) {
		return newRepositoryError(repository, getCode(cause), message, cause);
	}

	public static CoreException newRepositoryLoginError(TaskRepository repository, String message) {
		return newRepositoryError(repository, 3, message);
	}

	private static CoreException newRepositoryError(TaskRepository repository, int code, String message) {
		return newRepositoryError(repository, code, message, null);
	}

	private static CoreException newRepositoryError(TaskRepository repository, int code, String message,
			@Nullable Throwable cause) {
		return new CoreException(newRepositoryStatus(repository, code, message, cause));
	}

	public static RepositoryStatus newRepositoryStatus(TaskRepository repository, String message,
			@Nullable Throwable cause) {
		return newRepositoryStatus(repository, getCode(cause), message, cause);
	}

	public static RepositoryStatus newRepositoryStatus(TaskRepository repository, CoreException e) {
		// Reuses the code already carried by the exception's status instead of recomputing it from
		// the exception type.
		return newRepositoryStatus(repository, e.getStatus().getCode(), e.getMessage(), e);
	}

	private static RepositoryStatus newRepositoryStatus(TaskRepository repository, int code, String message,
			@Nullable Throwable cause) {
		return new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.artifacts.bridge", code, message, cause);
	}

	/**
	 * Checks run in order: authentication gives 3, a stale artifact 6, a not-found anywhere in the
	 * cause chain 1, and transport or temporary connector failures 11; anything else, including
	 * null, gives 1. For example, a ConnectorException wrapping an ArtifactNotFoundException gives
	 * 1 even if it is temporary, because the chain test runs first.
	 */
	static int getCode(@Nullable Throwable cause) {
		if (cause instanceof AuthenticationFailedException) {
			return 3;
		}
		if (cause instanceof StaleArtifactException) {
			return 6;
		}
		if (hasCauseOfType(AttachmentNotFoundException.class, cause)) {
			return 1;
		}
		if (hasCauseOfType(ArtifactNotFoundException.class, cause)) {
			return 1;
		}
		if (cause instanceof ConnectorTransportException) {
			return 11;
		}

		if (cause instanceof ConnectorException && ((ConnectorException) cause).isTemporaryFailure()) {
			return 11;
		}

		return 1;
	}

	/**
	 * Walks getCause links recursively from the given throwable, matching it or any nested cause;
	 * reaching a null cause ends the walk with false.
	 */
	static boolean hasCauseOfType(Class<? extends Throwable> throwableClass, @Nullable Throwable cause) {
		Preconditions.checkNotNull(throwableClass, "throwableClass must not be null");
		if (cause == null) {
			return false;
		}
		if (throwableClass.isInstance(cause)) {
			return true;
		} else {
			return hasCauseOfType(throwableClass, cause.getCause());
		}
	}

	private CoreExceptions() {
	}

}
