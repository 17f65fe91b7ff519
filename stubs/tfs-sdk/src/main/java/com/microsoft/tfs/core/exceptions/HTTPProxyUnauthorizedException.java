/*
 * Stand-in for the TFS SDK's HTTPProxyUnauthorizedException (not served).
 */
package com.microsoft.tfs.core.exceptions;

public class HTTPProxyUnauthorizedException extends TECoreException {

	public HTTPProxyUnauthorizedException(String message) {
		super(message);
	}
}
