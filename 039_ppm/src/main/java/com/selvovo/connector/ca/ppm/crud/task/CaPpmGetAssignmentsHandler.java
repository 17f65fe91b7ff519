/*
 * Collects the people assigned to a task from its internal id. It builds an NSQL request filtered
 * on that id and runs a paged SOAP call whose pagination strategy carries the auth state. A
 * private visitor receives each page and turns every record into a PersonHandle holding the
 * resource's internal id and full name. The visitor gathers handles across all pages, and the
 * result is returned as an immutable copy in page and record order.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetAssignmentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetAssignmentsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchAssignmentsRequestFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonHandleSchema;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.ArrayList;
import java.util.List;

class CaPpmGetAssignmentsHandler {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;

	CaPpmGetAssignmentsHandler(SoapClient soapClient, AuthenticationStateProvider authState, ArtifactService service) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.service = service;
	}

	List<PersonHandle> getAssignees(Long internalTaskId) {
		CaPpmSearchAssignmentsRequestFilter filter = new CaPpmSearchAssignmentsRequestFilter(internalTaskId);
		CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.withFilter(filter);
		// A fresh visitor per call keeps assignees from earlier lookups out of this result.
		GetTaskAssignmentsVisitor assignmentsVisitor = new GetTaskAssignmentsVisitor(
			service);
		soapClient.doPagedCall(
				CaPpmGetAssignmentsResponse.class, request, new CaPpmPaginationStrategy<>(
						authState), assignmentsVisitor);
		// The copy detaches the result from the visitor's mutable list.
		return ImmutableList.copyOf(assignmentsVisitor.getAssignees());
	}

	/**
	 * The visitor is stateful and single-use: its list only grows while doPagedCall feeds it
	 * pages.
	 */
	private static final class GetTaskAssignmentsVisitor extends SoapPageVisitor<CaPpmGetAssignmentsResponse> {
		private final ArtifactService service;

		public GetTaskAssignmentsVisitor(ArtifactService service) {
			this.service = service;
		}

		/**
		 * Nothing is de-duplicated, so a resource that appears in two records yields two handles.
		 */
		private final List<PersonHandle> assignees = new ArrayList<>();

		@Override
		public void acceptResponse(CaPpmGetAssignmentsResponse response) {
			List<CaPpmGetAssignmentsResponseRecord> records = response.getRecords();
			for (CaPpmGetAssignmentsResponseRecord record : records) {
				Long id = record.getInternalResourceId();
				String name = record.getResourceFullName();
				// Each handle carries only the internal resource id attribute and the display
				// name.
				PersonHandle assignee = service.newPersonHandleBuilder()
						.setAttribute(CaPpmPersonHandleSchema.INTERNAL_ID, id).displayName(name).create();
				assignees.add(assignee);
			}
		}

		public List<PersonHandle> getAssignees() {
			return assignees;
		}

	}
}
