/*
 * Stand-in for the TFS SDK's ItemAlreadyUpdatedOnServerException (not served).
 */
package com.microsoft.tfs.core.clients.workitem.exceptions;

public class ItemAlreadyUpdatedOnServerException extends WorkItemException {

	public ItemAlreadyUpdatedOnServerException(String message) {
		super(message);
	}
}
