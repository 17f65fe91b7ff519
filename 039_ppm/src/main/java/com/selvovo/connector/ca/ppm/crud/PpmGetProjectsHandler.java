/*
 * Looks up CA PPM projects through paged NSQL calls. getProjectByInternalId filters by internal ID
 * and lets ProjectRecordCollector gather the records of every page. It then requires exactly one
 * match. The public getProjects overload lets callers pass their own request and page visitor.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmProjectQueryFilter;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

public class PpmGetProjectsHandler {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	/**
	 * Accumulates the records of each page it is handed into one list, in the order pages arrive.
	 */
	private static final class ProjectRecordCollector extends SoapPageVisitor<PpmGetProjectsResponse> {

		final List<PpmGetProjectsResponseRecord> projects = Lists.newArrayList();

		@Override
		public void acceptResponse(PpmGetProjectsResponse response) {
			for (PpmGetProjectsResponseRecord record : response.getRecords()) {
				projects.add(record);
			}
		}
	}

	public PpmGetProjectsHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		super();
		this.soapClient = soapClient;
		this.authState = authState;
	}

	public PpmGetProjectsResponseRecord getProjectByInternalId(String projectInternalId) {
		PpmProjectQueryFilter filter = new PpmProjectQueryFilter(projectInternalId);
		List<PpmGetProjectsResponseRecord> records = getProjects(filter);
		return getSingleProject(records, projectInternalId);
	}

	public void getProjects(PpmNsqlRequest<?> request, SoapPageVisitor<PpmGetProjectsResponse> visitor) {
		// The pagination strategy is given the authentication state and drives the page requests,
		// while the visitor receives each page's response.
		soapClient.doPagedCall("", PpmGetProjectsResponse.class, request, new PpmPaginationStrategy<>(authState),
				visitor);
	}

	private PpmGetProjectsResponseRecord getSingleProject(List<PpmGetProjectsResponseRecord> projects,
			String projectInternalId) {

		// Zero matches and several matches both throw IllegalStateException naming the requested
		// ID.
		if (projects.size() == 0) {
			throw new IllegalStateException(MessageFormat.format("Failed to find project with ID: {0}", projectInternalId));
		} else if (projects.size() > 1) {
			throw new IllegalStateException(MessageFormat.format("Found multiple projects with same ID: {0}",
					projectInternalId));
		}
		return projects.get(0);
	}

	private List<PpmGetProjectsResponseRecord> getProjects(PpmProjectQueryFilter filter) {
		PpmNsqlRequest<PpmProjectQueryFilter> request = PpmNsqlRequest.withFilter(filter);

		ProjectRecordCollector collector = new ProjectRecordCollector();

		getProjects(request, collector);
		// Returns the collector's own list, which holds the records of every page visited by the
		// paged call.
		return collector.projects;
	}
}
