/*
 * Looks up one risk by running a paged SOAP risks query built from a filter, then capturing the
 * first record through a CaPpmRiskCollector. The lookup by external ID returns null when nothing
 * matches. The two lookups by internal ID throw ArtifactNotFoundException instead, and differ only
 * in the NsqlQueryType they pass, SEARCH or RETRIEVE.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmGetRisksResponse;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmGetRisksResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmRiskQueryFilter;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmRiskFetcher {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	CaPpmRiskFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	@Nullable
	CaPpmGenericObjectRecord fetchPartialRisk(String externalId) {
		CaPpmRiskQueryFilter filter = CaPpmRiskQueryFilter.partialByExternalId(externalId);
		return fetchRisk(filter);
	}

	/**
	 * The record comes back as CaPpmGenericObjectRecord, which the risks response record type must
	 * extend for this to compile.
	 */
	CaPpmGenericObjectRecord fetchPartialRiskChecked(Long internalId) {
		return fetchRiskChecked(internalId, NsqlQueryType.SEARCH);
	}

	CaPpmGetRisksResponseRecord fetchFullRiskChecked(Long internalId) {
		return fetchRiskChecked(internalId, NsqlQueryType.RETRIEVE);
	}

	private CaPpmGetRisksResponseRecord fetchRiskChecked(Long internalId, NsqlQueryType queryType) {
		CaPpmGetRisksResponseRecord risk = fetchRisk(CaPpmRiskQueryFilter.byInternalId(internalId, queryType));
		// Turns an empty lookup into ArtifactNotFoundException, so callers of the checked methods
		// never get null.
		if (risk == null) {
			throw new ArtifactNotFoundException();
		}
		return risk;
	}

	@Nullable
	private CaPpmGetRisksResponseRecord fetchRisk(CaPpmRiskQueryFilter filter) {
		CaPpmRiskCollector visitor = new CaPpmRiskCollector();
		// A fresh collector for each call keeps one lookup's result from leaking into the next.
		soapClient.doPagedCall(CaPpmGetRisksResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState), visitor);
		return visitor.risk;
	}
}
