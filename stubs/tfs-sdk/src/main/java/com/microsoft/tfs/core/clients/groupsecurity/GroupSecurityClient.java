/*
 * Stand-in for the TFS SDK's GroupSecurityClient (not served).
 */
package com.microsoft.tfs.core.clients.groupsecurity;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.authorization.Identity;
import com.microsoft.tfs.core.clients.authorization.QueryMembership;
import com.microsoft.tfs.core.clients.authorization.SearchFactor;
import ms.tfs.services.groupsecurity._03._GroupSecurityServiceSoap;

public class GroupSecurityClient {

	private final TFSTeamProjectCollection collection;

	private final _GroupSecurityServiceSoap webService;

	public GroupSecurityClient(TFSTeamProjectCollection collection, _GroupSecurityServiceSoap webService) {
		this.collection = collection;
		this.webService = webService;
	}

	/** Reads an identity through the group security web service; this stand-in has no server to reach. */
	public Identity readIdentity(SearchFactor factor, String factorValue, QueryMembership queryMembership) {
		collection.ensureAuthenticated();
		return null;
	}
}
