/*
 * Stand-in for the TFS SDK's WorkItemException (not served).
 */
package com.microsoft.tfs.core.clients.workitem.exceptions;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class WorkItemException extends TECoreException {

	public WorkItemException(String message) {
		super(message);
	}
}
