/*
 * Stand-in for the TFS SDK's InvalidServerResponseException (not served).
 */
package com.microsoft.tfs.core.ws.runtime.exceptions;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class InvalidServerResponseException extends TECoreException {

	public InvalidServerResponseException(String message) {
		super(message);
	}
}
