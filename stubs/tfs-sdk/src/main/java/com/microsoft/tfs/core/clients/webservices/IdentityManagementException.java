/*
 * Stand-in for the TFS SDK's IdentityManagementException (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class IdentityManagementException extends TECoreException {

	public IdentityManagementException(String message) {
		super(message);
	}
}
