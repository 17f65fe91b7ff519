/*
 * Checked exception that wraps a SyncStatus as its CoreException status. It also prints the stack
 * of a nested CoreException found in that status, and it compares and hashes by status and
 * message.
 */
package com.selvovo.internal.sync.core;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.eclipse.core.runtime.CoreException;

/**
 * A {@link CoreException} carrying a {@link SyncStatus}.
 * 
 */
public class SyncException extends CoreException {
	private static final long serialVersionUID = 1L;

	public SyncException(SyncStatus status) {
		super(status);
	}

	public SyncStatus getSyncStatus() {
		// The cast holds because the only constructor accepts a SyncStatus.
		return (SyncStatus) getStatus();
	}

	@Override
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		// After the usual trace, a cause that is itself a CoreException is printed in full, so its
		// nested status chain also appears in the output.
		Throwable exception = getSyncStatus().getException();
		if (exception instanceof CoreException) {
			((CoreException) exception).printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
		Throwable exception = getSyncStatus().getException();
		if (exception instanceof CoreException) {
			((CoreException) exception).printStackTrace(s);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Status and message are combined in the usual 31-based way and match the fields that
		// equals compares, so equal instances have equal hash codes.
		result = prime * result + ((getSyncStatus() == null) ? 0 : getSyncStatus().hashCode());
		result = prime * result + ((getMessage() == null) ? 0 : getMessage().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a plain
		// SyncException.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SyncException other = (SyncException) obj;
		if (!getSyncStatus().equals(other.getSyncStatus())) {
			return false;
		}
		if (!getMessage().equals(other.getMessage())) {
			return false;
		}
		return true;
	}

	
}
