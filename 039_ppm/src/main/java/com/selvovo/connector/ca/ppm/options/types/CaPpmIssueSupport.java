/*
 * Reports issue support only when both issue queries exist and the project retrieve and search
 * queries exist as well.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

class CaPpmIssueSupport extends CaPpmTypeSupport {

	CaPpmIssueSupport(SoapClient client, AuthenticationStateProvider aState) {
		super(client, aState);
	}

	@Override
	boolean isSupported() {
		// Short-circuit evaluation means the two project queries are looked up only after both
		// issue queries are found.
		return nsqlQueryExists(NsqlQueryId.forIssues(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forIssues(NsqlQueryType.SEARCH))
				// related project
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.SEARCH));
	}
}
