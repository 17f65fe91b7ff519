/*
 * Looks up a single resource record through a paged NSQL SOAP call, either by internal ID or by a
 * partial resource ID across all resource types. The checked variants throw
 * ArtifactNotFoundException when the query returns nothing, while fetchPartialResource returns
 * null for the caller to handle. Every lookup goes through fetchResource, which pairs a new
 * collector with a single-result request.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmGetResourcesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmGetResourcesResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmResourceQueryFilter;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmResourceFetcher {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	CaPpmResourceFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Search-type lookup by internal ID, used by the update operation.
	 */
	CaPpmGetResourcesResponseRecord fetchPartialResourceChecked(final Long internalId) {
		return fetchResourceChecked(internalId, NsqlQueryType.SEARCH);
	}

	/**
	 * Retrieve-type lookup by internal ID, used by the retrieve operation to load the full record.
	 */
	CaPpmGetResourcesResponseRecord fetchFullResourceChecked(final Long internalId) {
		return fetchResourceChecked(internalId, NsqlQueryType.RETRIEVE);
	}

	private CaPpmGetResourcesResponseRecord fetchResourceChecked(final Long internalId, NsqlQueryType queryType) {
		final CaPpmGetResourcesResponseRecord resource = fetchResource(
				CaPpmResourceQueryFilter.byInternalId(internalId, queryType)
		);
		// Turns an empty result into ArtifactNotFoundException, so callers of the checked variants
		// never receive null.
		if (resource == null) {
			throw new ArtifactNotFoundException();
		}
		return resource;
	}

	@Nullable
	CaPpmGetResourcesResponseRecord fetchPartialResource(String resourceId) {
		CaPpmResourceQueryFilter filter = CaPpmResourceQueryFilter.partialByResourceIdAllResourceTypes(resourceId);
		return fetchResource(filter);
	}

	@Nullable
	private CaPpmGetResourcesResponseRecord fetchResource(CaPpmResourceQueryFilter filter) {
		// A new collector per call keeps the results of separate lookups apart.
		final CaPpmResourceCollector visitor = new CaPpmResourceCollector();
		soapClient.doPagedCall(
				CaPpmGetResourcesResponse.class,
				CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState),
				visitor);
		// Null when no page yielded a record.
		return visitor.resource;
	}
}
