/*
 * Reports resource support only when the resource retrieve and search queries exist, together with
 * the dynamic-lookup query for the input type code attribute.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;

class CaPpmResourceSupport extends CaPpmTypeSupport {

	CaPpmResourceSupport(SoapClient client, AuthenticationStateProvider authState) {
		super(client, authState);

	}

	@Override
	boolean isSupported() {
		return nsqlQueryExists(NsqlQueryId.forResources(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forResources(NsqlQueryType.SEARCH))
				&& nsqlQueryExists(NsqlQueryId.forDynamicLookupAttribute(
						Preconditions.checkNotNull(CaPpmResource.inputTypeCode().getIdentity())));
	}
}
