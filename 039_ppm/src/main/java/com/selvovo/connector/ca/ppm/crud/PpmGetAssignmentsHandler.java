/*
 * Looks up the people assigned to a PPM task and returns them as person handles. getAssignees
 * builds an NSQL request filtered by the task's internal id and runs it as a paged SOAP call. A
 * private visitor receives every page and turns each record into a PersonHandle that carries the
 * resource's internal id and full name. The collected handles come back as an immutable list.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetAssignmentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetAssignmentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchAssignmentsRequestFilter;
import com.selvovo.connector.ca.ppm.search.PpmPaginationStrategy;

import java.util.List;

public class PpmGetAssignmentsHandler {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;

	public PpmGetAssignmentsHandler(SoapClient soapClient, AuthenticationStateProvider authState,
			ArtifactService service) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.service = service;
	}

	public List<PersonHandle> getAssignees(Long internalTaskId) {
		PpmSearchAssignmentsRequestFilter filter = new PpmSearchAssignmentsRequestFilter(internalTaskId);
		// The cast is unchecked; it only fixes the generic filter type of the request that
		// withFilter returns.
		@SuppressWarnings("unchecked")
		PpmNsqlRequest<PpmSearchAssignmentsRequestFilter> request = (PpmNsqlRequest<PpmSearchAssignmentsRequestFilter>) PpmNsqlRequest
				.withFilter(filter);

		// A new visitor per call keeps the assignee lists of separate lookups apart. The
		// pagination strategy is given authState for the page requests.
		GetTaskAssignmentsVisitor assignmentsVisitor = new GetTaskAssignmentsVisitor(service);
		soapClient.doPagedCall("", PpmGetAssignmentsResponse.class, request, new PpmPaginationStrategy<PpmGetAssignmentsResponse>(
				authState), assignmentsVisitor);

		// Copying gives callers a list they cannot change, detached from the visitor's list; a
		// task without assignments yields an empty list.
		return ImmutableList.copyOf(assignmentsVisitor.getAssignees());
	}

	private static final class GetTaskAssignmentsVisitor extends SoapPageVisitor<PpmGetAssignmentsResponse> {
		private final ArtifactService service;

		public GetTaskAssignmentsVisitor(ArtifactService service) {
			this.service = service;
		}

		/**
		 * Grows across pages, in the order the records arrive; a resource that appears twice is
		 * added twice.
		 */
		private final List<PersonHandle> assignees = Lists.newArrayList();

		public void acceptResponse(PpmGetAssignmentsResponse response) {
			List<PpmGetAssignmentsResponseRecord> records = response.getRecords();
			for (PpmGetAssignmentsResponseRecord record : records) {
				// The numeric resource id becomes the string id of the person handle, and the full
				// name becomes its display name.
				String id = String.valueOf(record.getInternalResourceId());
				String name = record.getResourceFullName();
				PersonHandle assignee = service.newPersonHandleBuilder().id(id).displayName(name).create();
				assignees.add(assignee);
			}
		}

		public List<PersonHandle> getAssignees() {
			return assignees;
		}
	}
}
