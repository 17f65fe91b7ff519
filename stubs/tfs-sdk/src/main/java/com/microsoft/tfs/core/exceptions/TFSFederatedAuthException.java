/*
 * Stand-in for the TFS SDK's TFSFederatedAuthException (not served).
 */
package com.microsoft.tfs.core.exceptions;

public class TFSFederatedAuthException extends TECoreException {

	public TFSFederatedAuthException(String message) {
		super(message);
	}
}
