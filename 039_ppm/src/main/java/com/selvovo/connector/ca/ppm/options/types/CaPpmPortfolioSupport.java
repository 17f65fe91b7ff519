/*
 * Reports portfolio support only when the portfolio retrieve and search queries exist, together
 * with the dynamic-lookup query built from the identity of the currency code attribute.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

class CaPpmPortfolioSupport extends CaPpmTypeSupport {

	CaPpmPortfolioSupport(SoapClient client, AuthenticationStateProvider authState) {
		super(client, authState);
	}

	@Override
	boolean isSupported() {
		// The dynamic-lookup check is reached only when both portfolio queries are present; any
		// false result ends the chain.
		return nsqlQueryExists(NsqlQueryId.forPortfolios(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forPortfolios(NsqlQueryType.SEARCH))
				&& nsqlQueryExists(NsqlQueryId.forDynamicLookupAttribute(CaPpmPortfolio.CURRENCY_CODE.getIdentity()));
	}
}
