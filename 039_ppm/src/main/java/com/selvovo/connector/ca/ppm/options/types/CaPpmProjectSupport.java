/*
 * Reports project support only when both the retrieve and the search NSQL queries for projects
 * exist; the task, issue, risk and change-request checks repeat these same two lookups.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

class CaPpmProjectSupport extends CaPpmTypeSupport {

	CaPpmProjectSupport(SoapClient client, AuthenticationStateProvider aState) {
		super(client, aState);
	}

	@Override
	boolean isSupported() {
		return nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.SEARCH));
	}
}
