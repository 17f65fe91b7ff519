/*
 * Stand-in for the TFS SDK's SOAPFault (not served).
 */
package com.microsoft.tfs.core.ws.runtime.exceptions;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class SOAPFault extends TECoreException {

	public SOAPFault(String message) {
		super(message);
	}
}
