/*
 * Stand-in for the TFS SDK's MembershipQuery (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public enum MembershipQuery {
	NONE, DIRECT, EXPANDED;
}
