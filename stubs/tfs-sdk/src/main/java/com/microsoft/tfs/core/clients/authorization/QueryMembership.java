/*
 * Stand-in for the TFS SDK's QueryMembership (not served).
 */
package com.microsoft.tfs.core.clients.authorization;

public enum QueryMembership {
	NONE, DIRECT, EXPANDED;
}
