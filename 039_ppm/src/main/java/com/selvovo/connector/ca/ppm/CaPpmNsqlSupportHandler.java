package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmDynamicNsqlLookupResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmDynamicNsqlLookupResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

/**
 * Handler providing support for NSQL related actions.
 */
public class CaPpmNsqlSupportHandler {

	private final SoapClient client;
	private final AuthenticationStateProvider authState;

	public CaPpmNsqlSupportHandler(SoapClient client, AuthenticationStateProvider authState) {
		this.client = client;
		this.authState = authState;
	}

	/**
	 * Check if an NSQL query exists.
	 * 
	 * @param queryId
	 *            query id
	 * @return <code>true</code> if the query exists on a ppm instance, otherwise <code>false</code>.
	 */
	public boolean nsqlQueryExists(NsqlQueryId queryId) {
		// Existence is tested by running the query. Only an invalid-query error means "absent";
		// any other ConnectorException propagates.
		try {
			executeNsql(queryId);
		} catch (ConnectorException e) {
			if (CaPpmErrorHandler.isInvalidQueryException(e)) {
				return false;
			} else {
				throw e;
			}
		}
		return true;
	}

	/**
	 * Check if the given NSQL query is using CaPpm partitioning functionality.
	 * 
	 * @param queryId
	 *            query id
	 * @return <code>true</code> if the given NSQL query is using CaPpm partitioning functionality, otherwise
	 *         <code>false</code>.
	 */
	public boolean nsqlQueryHasPartitionOptions(NsqlQueryId queryId) {
		try {
			// An invalid query gives false here, the same as a query whose records are all visible
			// in every partition. An empty result also gives false.
			SoapResponse<CaPpmDynamicNsqlLookupResponse> response = executeNsql(queryId);
			CaPpmDynamicNsqlLookupResponse nsqlResponse = response.getBody();
			for (CaPpmDynamicNsqlLookupResponseRecord record : nsqlResponse.getRecords()) {
				if (!CaPpmArtifactFields.isVisibleInAllPartitions(record.toValueWithLabel().getId())) {
					// Partition-specific record found, no need to continue the search
					return true;
				}
			}
		} catch (ConnectorException e) {
			if (CaPpmErrorHandler.isInvalidQueryException(e)) {
				return false;
			} else {
				throw e;
			}
		}
		return false;
	}

	private SoapResponse<CaPpmDynamicNsqlLookupResponse> executeNsql(NsqlQueryId queryId) {
		CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.forSingleResult(new CaPpmQueryFilter(queryId));
		SoapRequest call = client.createCall();
		// The authentication header is built from authState on every call.
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		return call.execute(CaPpmDynamicNsqlLookupResponse.class, request);
	}

}
