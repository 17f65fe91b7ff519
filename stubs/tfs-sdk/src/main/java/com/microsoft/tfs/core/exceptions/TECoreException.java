/*
 * Stand-in for the TFS SDK's TECoreException (not served).
 */
package com.microsoft.tfs.core.exceptions;

public class TECoreException extends RuntimeException {

	public TECoreException(String message) {
		super(message);
	}

	public TECoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
