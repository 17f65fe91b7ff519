package com.selvovo.htl.internal.server.core.service;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Thrown when access to the task list service is denied due to licensing constraints.
 * 
 */
public class LicensingException extends RuntimeException {

	/**
	 * Wraps the message in an error status carrying LICENSING_PROBLEM, so the code is readable
	 * from the CoreException cause.
	 */
	public LicensingException(String message) {
		this(new Status(Status.ERROR, "com.selvovo.htl.server.core.service", ErrorCodes.LICENSING_PROBLEM, message,
				null));
	}

	public LicensingException(IStatus status) {
		super(status.getMessage(), new CoreException(status));
	}

}
