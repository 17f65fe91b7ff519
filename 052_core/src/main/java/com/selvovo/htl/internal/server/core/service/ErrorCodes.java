/*
 * Numeric status codes; LicensingException puts LICENSING_PROBLEM in its status.
 */
package com.selvovo.htl.internal.server.core.service;

public interface ErrorCodes {
	public static int LICENSING_PROBLEM = 3000001;
}
