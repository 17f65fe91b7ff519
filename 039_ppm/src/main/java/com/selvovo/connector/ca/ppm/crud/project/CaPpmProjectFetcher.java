/*
 * Reads projects from CA PPM through paged NSQL SOAP calls. A single-project lookup builds a query
 * filter, runs it with a collector that keeps the first record, and returns that record or null;
 * the checked variants turn null into ArtifactNotFoundException. Lookups by internal ID use a
 * SEARCH query for partial data or a RETRIEVE query for full data. Lookup by external ID always
 * uses a partial filter. Listing gathers every record across pages, sorted by project name
 * ascending, and the fetcher holds no state beyond the client and the authentication state.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSortParameters;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Fetches Project objects from CA PPM via the Niku SOAP NSQL interface.
 */
public class CaPpmProjectFetcher {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public CaPpmProjectFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Throws IllegalStateException when the external ID is already taken; the doubled quotes are
	 * MessageFormat escapes, so the message shows the ID in single quotes.
	 */
	void checkProjectExternalIdDoesNotExist(String projectExternalId) {

		CaPpmGetProjectsResponseRecord project = fetchPartialProject(projectExternalId);
		if (project != null) {
			throw new IllegalStateException(MessageFormat.format("A project with ID ''{0}'' already exists.",
					projectExternalId));
		}
	}

	/**
	 * Partial data comes from a SEARCH query; throws ArtifactNotFoundException when nothing
	 * matches.
	 */
	public CaPpmGetProjectsResponseRecord fetchPartialProjectChecked(Long internalId) {
		return fetchProjectChecked(internalId, NsqlQueryType.SEARCH);
	}

	public CaPpmGetProjectsResponseRecord fetchFullProjectChecked(ArtifactHandle handle) {
		Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		return fetchFullProjectChecked(internalId);
	}

	public CaPpmGetProjectsResponseRecord fetchFullProjectChecked(Long internalId) {
		return fetchProjectChecked(internalId, NsqlQueryType.RETRIEVE);
	}

	/**
	 * Shared by both checked lookups; the query type is the only difference between a partial and
	 * a full fetch.
	 */
	private CaPpmGetProjectsResponseRecord fetchProjectChecked(Long internalId, NsqlQueryType queryType) {
		CaPpmGetProjectsResponseRecord project = fetchProject(CaPpmProjectQueryFilter.byInternalId(internalId,
				queryType));
		if (project == null) {
			throw new ArtifactNotFoundException();
		}
		return project;
	}

	/**
	 * Returns null instead of throwing, which lets callers test whether a project exists.
	 */
	@Nullable
	CaPpmGetProjectsResponseRecord fetchPartialProject(String projectExternalId) {
		CaPpmProjectQueryFilter filter = CaPpmProjectQueryFilter.partialByExternalId(projectExternalId);
		return fetchProject(filter);
	}

	@Nullable
	private CaPpmGetProjectsResponseRecord fetchProject(CaPpmProjectQueryFilter filter) {
		CaPpmProjectCollector visitor = new CaPpmProjectCollector();

		// The visitor is filled as pages arrive, so its field is read only after this call
		// returns.
		soapClient.doPagedCall(CaPpmGetProjectResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState), visitor);

		return visitor.project;
	}

	public List<CaPpmGetProjectsResponseRecord> listProjects() {
		CaPpmProjectsCollector visitor = new CaPpmProjectsCollector();

		CaPpmProjectQueryFilter filter = CaPpmProjectQueryFilter.forListProjects();
		// Results are ordered by the projectname column, ascending.
		CaPpmSortParameters sortOrder = new CaPpmSortParameters("projectname",
				CaPpmSortParameters.SortDirection.ASCENDING);
		soapClient.doPagedCall(CaPpmGetProjectsResponse.class, CaPpmNsqlRequest.withFilterAndSort(filter, sortOrder),
				new CaPpmPaginationStrategy<>(authState), visitor);

		// Returns the collector's own list, which holds the records of all pages in arrival order.
		return visitor.projects;
	}
}
