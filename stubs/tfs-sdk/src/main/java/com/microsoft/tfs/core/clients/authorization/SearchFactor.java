/*
 * Stand-in for the TFS SDK's SearchFactor (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public enum SearchFactor {
	SID, ACCOUNT_NAME, DISTINGUISHED_NAME, ADMINISTRATIVE_APPLICATION_GROUP;
}
