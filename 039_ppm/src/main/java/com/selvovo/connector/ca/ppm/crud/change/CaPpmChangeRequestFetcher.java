package com.selvovo.connector.ca.ppm.crud.change;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmChangeRequestQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmGetChangeRequestsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmGetChangeRequestsResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Class used to fetch change requests from the server. A ChangeRequest can be fetched in either a partial or complete
 * form.
 * 
 */
public class CaPpmChangeRequestFetcher {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public CaPpmChangeRequestFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Retrieves a partial change request.
	 * 
	 * @param changeId the changeId by which the change request can be found
	 * @return a partial change request, or null, if no change request is found.
	 */
	@Nullable
	CaPpmGenericObjectRecord fetchPartialChangeRequest(String changeId) {
		// Looks up by external ID and returns null when nothing matches, unlike the Checked
		// variants, which throw.
		CaPpmChangeRequestQueryFilter filter = CaPpmChangeRequestQueryFilter.partialByExternalId(changeId);
		return fetchChangeRequest(filter);
	}

	/**
	 * Retrieves a partial change request, throwing an exception if none is found
	 * @param handle the {@link ArtifactHandle} for the requested change request
	 * 
	 * @return a partial change request
	 */
	CaPpmGenericObjectRecord fetchPartialChangeRequestChecked(ArtifactHandle handle) {
		return fetchChangeRequestChecked(handle, NsqlQueryType.SEARCH);
	}

	/**
	 * Retrieves a full change request, throwing an exception if none is found
	 * 
	 * @param handle the {@link ArtifactHandle} for the requested change request
	 * @return a fully populated change request
	 */
	CaPpmGetChangeRequestsResponseRecord fetchFullChangeRequestChecked(ArtifactHandle handle) {
		return fetchChangeRequestChecked(handle, NsqlQueryType.RETRIEVE);
	}

	/**
	 * SEARCH yields the partial form and RETRIEVE the full form. Both come back as the same record
	 * type, which is also a CaPpmGenericObjectRecord.
	 */
	private CaPpmGetChangeRequestsResponseRecord fetchChangeRequestChecked(ArtifactHandle handle,
			NsqlQueryType queryType) {
		// The ID attribute must hold a Long, or reading it fails with ClassCastException.
		Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);

		CaPpmGetChangeRequestsResponseRecord changeRequest = fetchChangeRequest(CaPpmChangeRequestQueryFilter.byInternalId(internalId,
				queryType));
		// A null result means no record matched. Turning it into ArtifactNotFoundException lets
		// callers skip their own null checks.
		if (changeRequest == null) {
			throw new ArtifactNotFoundException();
		}
		return changeRequest;
	}

	@Nullable
	private CaPpmGetChangeRequestsResponseRecord fetchChangeRequest(CaPpmChangeRequestQueryFilter filter) {
		// A fresh collector for each lookup, so a record from an earlier query can never be
		// returned for this one.
		CaPpmChangeRequestCollector visitor = new CaPpmChangeRequestCollector();
		soapClient.doPagedCall(CaPpmGetChangeRequestsResponse.class,
				CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState), visitor);

		return visitor.changeRequest;
	}
}
