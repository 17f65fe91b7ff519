/*
 * Looks up single incidents over SOAP paged NSQL calls, either by tracking ID or by the internal
 * ID stored on an artifact handle. Each lookup builds a query filter, runs it through a new
 * collector and returns that collector's record. The checked variants turn a missing record into
 * ArtifactNotFoundException, and the existence check turns a found one into IllegalStateException.
 * The instance holds only the client and authentication state, so it keeps no results between
 * calls.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmGetIncidentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmIncidentFetcher {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public CaPpmIncidentFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * For new items: check that no item already exists
	 * 
	 */
	void checkIncidentDoesNotExist(String trackingId) {
		CaPpmGetIncidentsResponseRecord incident = fetchPartialIncident(trackingId);
		if (incident != null) {
			throw new IllegalStateException(
					MessageFormat.format("An incident with ID ''{0}'' already exists.", trackingId));
		}
	}

	@Nullable
	CaPpmGetIncidentsResponseRecord fetchPartialIncident(String trackingId) {
		CaPpmIncidentQueryFilter filter = CaPpmIncidentQueryFilter.partialByTrackingId(trackingId);
		return fetchIncident(filter);
	}

	/**
	 * Uses the SEARCH query type, while the full variant below uses RETRIEVE. Both throw
	 * ArtifactNotFoundException when nothing matches.
	 */
	CaPpmGenericObjectRecord fetchPartialIncidentChecked(ArtifactHandle handle) {
		return fetchIncidentChecked(handle, NsqlQueryType.SEARCH);
	}

	public CaPpmGetIncidentsResponseRecord fetchFullIncidentChecked(ArtifactHandle handle) {
		return fetchIncidentChecked(handle, NsqlQueryType.RETRIEVE);
	}

	@Nullable
	CaPpmGenericObjectRecord fetchPartialIncident(ArtifactHandle handle) {
		return fetchIncident(CaPpmIncidentQueryFilter.byInternalId(getInternalId(handle), NsqlQueryType.SEARCH));
	}

	private CaPpmGetIncidentsResponseRecord fetchIncidentChecked(ArtifactHandle handle, NsqlQueryType queryType) {
		CaPpmGetIncidentsResponseRecord incident = fetchIncident(
				CaPpmIncidentQueryFilter.byInternalId(getInternalId(handle), queryType));
		if (incident == null) {
			throw new ArtifactNotFoundException();
		}
		return incident;
	}

	private Long getInternalId(ArtifactHandle handle) {
		// The handle's ID attribute must hold a Long, or reading it throws ClassCastException.
		return handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
	}

	@Nullable
	private CaPpmGetIncidentsResponseRecord fetchIncident(CaPpmIncidentQueryFilter filter) {
		CaPpmIncidentCollector visitor = new CaPpmIncidentCollector();
		// A new collector per call keeps the results of separate lookups apart, and the request
		// asks for a single result.
		soapClient.doPagedCall(CaPpmGetIncidentsResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState), visitor);
		return visitor.incident;
	}
}
