/*
 * Stand-in for the TFS SDK's IdentityType (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public enum IdentityType {
	WINDOWS_USER, WINDOWS_GROUP, APPLICATION_GROUP, UNKNOWN_IDENTITY_TYPE;
}
