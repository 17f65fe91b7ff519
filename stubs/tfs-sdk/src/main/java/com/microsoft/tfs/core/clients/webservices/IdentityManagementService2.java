/*
 * Stand-in for the TFS SDK's IdentityManagementService2 (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

import com.microsoft.tfs.core.TFSConnection;

public class IdentityManagementService2 {

	private final TFSConnection connection;

	public IdentityManagementService2(TFSConnection connection) {
		this.connection = connection;
	}

	/** Reads identities from the server's identity service; this stand-in has no server to reach. */
	public TeamFoundationIdentity[][] readIdentities(IdentitySearchFactor searchFactor, String[] searchFactorValues,
			MembershipQuery queryMembership, ReadIdentityOptions readOptions) {
		connection.ensureAuthenticated();
		return new TeamFoundationIdentity[searchFactorValues.length][];
	}
}
