package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.Status;
import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Base class of exceptions that may be thrown by a connector as part of a
 * {@link com.selvovo.artifacts.ArtifactRepository} method invocation.
 * 
 * Also implements {@link Status}, always reporting an error severity.
 * 
 */
@NoExtend
public class ConnectorException extends RuntimeException implements Status {

	public ConnectorException(String message, @Nullable Throwable cause) {
		// Every exception in this hierarchy needs a non-null message; null throws
		// NullPointerException.
		super(Preconditions.checkNotNull(message, "Must provide a message"), cause);
	}

	public ConnectorException(String message) {
		this(message, null);
	}

	public final boolean isTemporaryFailure() {
		return isTemporaryFailure;
	}

	protected final boolean isDecorated() {
		return isDecorated;
	}

	private static final long serialVersionUID = 1L;

	private boolean isTemporaryFailure;
	private boolean isDecorated;
	@Nullable
	private ArtifactRepositoryHandle repositoryHandle;

	/**
	 * Support {@link Status}
	 */
	@Override
	public final Throwable getException() {
		return this;
	}

	/**
	 * Support {@link Status}
	 */
	@Override
	public final Severity getSeverity() {
		// Always ERROR, whatever the subclass or the temporary flag.
		return Severity.ERROR;
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	/**
	 * Flags the given exception as being a transient failure, that is, it may be possible to re-attempt the operation
	 * and it may succeed.
	 * 
	 * @param cause
	 *            the exception to flag as a temporary failure
	 */
	protected final void setTemporaryFailure(ConnectorException cause) {
		// Sets the flag on the argument, which lets static decorate methods flag a new instance.
		// The flag is only ever set to true, never cleared.
		cause.setTemporaryFailure(true);
	}

	/**
	 * Marks this exception as decorated.
	 */
	protected void setDecorated() {
		isDecorated = true;
	}

	@Nullable
	public ArtifactRepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	private void setTemporaryFailure(boolean isTemporaryFailure) {
		this.isTemporaryFailure = isTemporaryFailure;
	}

	/**
	 * Static, so subclass code can attach a repository handle to any connector exception; both
	 * arguments must be non-null.
	 */
	protected static void setRepositoryHandle(ConnectorException cause, ArtifactRepositoryHandle handle) {
		Preconditions.checkNotNull(cause);
		cause.setRepositoryHandle(handle);
	}

	private void setRepositoryHandle(ArtifactRepositoryHandle handle) {
		this.repositoryHandle = Preconditions.checkNotNull(handle);
	}
}
