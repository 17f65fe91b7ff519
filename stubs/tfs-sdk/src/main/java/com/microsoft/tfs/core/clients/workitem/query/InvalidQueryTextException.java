/*
 * Stand-in for the TFS SDK's InvalidQueryTextException (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class InvalidQueryTextException extends TECoreException {

	public InvalidQueryTextException(String message) {
		super(message);
	}
}
