/*
 * Stand-in for the TFS SDK's ReadIdentityOptions (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public enum ReadIdentityOptions {
	NONE, EXTENDED_PROPERTIES;
}
