package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

/**
 * Reports risk support only when both risk queries exist and the project retrieve and search
 * queries exist as well.
 */
class CaPpmRiskSupport extends CaPpmTypeSupport {

	CaPpmRiskSupport(SoapClient client, AuthenticationStateProvider aState) {
		super(client, aState);
	}

	@Override
	boolean isSupported() {
		// Short-circuit evaluation means the two project queries are looked up only after both
		// risk queries are found.
		return nsqlQueryExists(NsqlQueryId.forRisks(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forRisks(NsqlQueryType.SEARCH))
				// related project
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forProjects(NsqlQueryType.SEARCH));
	}
}
