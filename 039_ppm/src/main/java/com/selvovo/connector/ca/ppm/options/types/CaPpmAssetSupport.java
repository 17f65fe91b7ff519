/*
 * Reports asset support only when both the retrieve and the search NSQL queries for assets exist;
 * the && short-circuits, so a missing retrieve query skips the search lookup.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

class CaPpmAssetSupport extends CaPpmTypeSupport {

	CaPpmAssetSupport(SoapClient client, AuthenticationStateProvider authState) {
		super(client, authState);
	}

	@Override
	boolean isSupported() {
		return nsqlQueryExists(NsqlQueryId.forAssets(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forAssets(NsqlQueryType.SEARCH));
	}
}
