/*
 * Unchecked exception for remote license client failures, carrying a message and optionally a
 * cause.
 */
package com.selvovo.internal.sync.core.service.license;

public class SyncRemoteLicenseClientException extends RuntimeException {

	public SyncRemoteLicenseClientException(String message) {
		super(message);
	}

	public SyncRemoteLicenseClientException(String message, Throwable cause) {
		super(message, cause);
	}

}
