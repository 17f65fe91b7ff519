/*
 * Stand-in for the TFS SDK's TransportException (not served).
 */
package com.microsoft.tfs.core.ws.runtime.exceptions;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class TransportException extends TECoreException {

	public TransportException(String message) {
		super(message);
	}
}
