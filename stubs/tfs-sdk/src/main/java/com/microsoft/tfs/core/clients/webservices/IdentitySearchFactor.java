/*
 * Stand-in for the TFS SDK's IdentitySearchFactor (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public enum IdentitySearchFactor {
	ACCOUNT_NAME, DISPLAY_NAME, MAIL_ADDRESS, IDENTIFIER;
}
