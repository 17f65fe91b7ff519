/*
 * Stand-in for the TFS SDK's ActionDeniedBySubscriberException (not served).
 */
package com.microsoft.tfs.core.clients.versioncontrol.exceptions;

import com.microsoft.tfs.core.exceptions.TECoreException;

public class ActionDeniedBySubscriberException extends TECoreException {

	public ActionDeniedBySubscriberException(String message) {
		super(message);
	}
}
