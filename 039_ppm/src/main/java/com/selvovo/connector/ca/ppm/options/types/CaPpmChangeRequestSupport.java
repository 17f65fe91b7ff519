/*
 * Checks change-request support with four NSQL query lookups: retrieve and search for change
 * requests, then retrieve and search for projects.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

/**
 * Decides whether the artifact can be supported as CHANGE REQUEST.
 */
public class CaPpmChangeRequestSupport extends CaPpmTypeSupport {

	CaPpmChangeRequestSupport(SoapClient client, AuthenticationStateProvider authState) {
		super(client, authState);
	}

	@Override
	boolean isSupported() {
		// Evaluation stops at the first missing query, so a server without the change-request
		// retrieve query never triggers the project lookups.
		return nsqlQueryExists(NsqlQueryId.forChangeRequests(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forChangeRequests(NsqlQueryType.SEARCH))
				// related project
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.SEARCH));
	}
}
