/*
 * Reports incident support only when the incident retrieve and search queries and the
 * incident-categories query all exist.
 */
package com.selvovo.connector.ca.ppm.options.types;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;

class CaPpmIncidentSupport extends CaPpmTypeSupport {

	CaPpmIncidentSupport(SoapClient client, AuthenticationStateProvider aState) {
		super(client, aState);
	}

	@Override
	boolean isSupported() {
		// One missing query makes the result false and skips the lookups after it.
		return nsqlQueryExists(NsqlQueryId.forIncidents(NsqlQueryType.RETRIEVE))
				&& nsqlQueryExists(NsqlQueryId.forIncidents(NsqlQueryType.SEARCH))
				&& nsqlQueryExists(NsqlQueryId.forIncidentCategories());
	}
}
