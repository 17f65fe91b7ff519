/*
 * Stand-in for the TFS SDK's TFSUnauthorizedException (not served).
 */
package com.microsoft.tfs.core.exceptions;

public class TFSUnauthorizedException extends TECoreException {

	public TFSUnauthorizedException(String message) {
		super(message);
	}
}
