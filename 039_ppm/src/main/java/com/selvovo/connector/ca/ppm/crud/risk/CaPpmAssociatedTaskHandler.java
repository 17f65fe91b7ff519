/*
 * Fetches the task links of a risk or issue with a paged NSQL SOAP call, filtered by the internal
 * ID on the handle. A private visitor collects the records of every page into one list, which is
 * returned to the caller.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmGetRiskIssueTasksResponse;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueLink;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueTaskLinksQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.ArrayList;
import java.util.List;

public class CaPpmAssociatedTaskHandler {
    private final AuthenticationStateProvider authState;
    private final SoapClient client;

    /**
     * Unlike the single-record resource collector, this visitor appends each page, so the list
     * holds the records of all pages in the order they arrived.
     */
    private static final class TasksVisitor extends SoapPageVisitor<CaPpmGetRiskIssueTasksResponse> {
        private final List<CaPpmRiskIssueLink> tasks = new ArrayList<>();

        @Override
        public void acceptResponse(CaPpmGetRiskIssueTasksResponse response) {
            tasks.addAll(response.getRecords());
        }

        public List<CaPpmRiskIssueLink> getTasks() {
            return tasks;
        }
    }

    public CaPpmAssociatedTaskHandler(SoapClient client, AuthenticationStateProvider authState) {
        this.client = client;
        this.authState = authState;
    }

    public List<CaPpmRiskIssueLink> retrieveAssociatedTasks(ArtifactHandle handle) {
        // A new visitor per call keeps earlier results out of this one, and an empty list comes
        // back when no task matches.
        final TasksVisitor visitor = new TasksVisitor();
        client.doPagedCall(CaPpmGetRiskIssueTasksResponse.class, CaPpmNsqlRequest.withFilter(getFilterFor(handle)),
                new CaPpmPaginationStrategy<>(authState), visitor);
        // The returned list is the visitor's own mutable list.
        return visitor.getTasks();
    }

    /**
     * The handle's ID attribute must be a Long; any other type fails with ClassCastException.
     */
    private CaPpmRiskIssueTaskLinksQueryFilter getFilterFor(ArtifactHandle handle) {
        return CaPpmRiskIssueTaskLinksQueryFilter.byInternalId(
                handle.getAttributeChecked(CaPpmArtifactFields.ID), NsqlQueryId.forRiskIssueTasks());
    }
}
