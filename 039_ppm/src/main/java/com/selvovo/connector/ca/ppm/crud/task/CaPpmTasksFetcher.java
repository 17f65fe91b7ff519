/*
 * Looks up PPM tasks through paged NSQL queries over the SOAP client. Every single-task lookup
 * funnels into fetchTask, which requests a single result and returns null when nothing matches.
 * The checked variants turn that null into ArtifactNotFoundException. The SEARCH query type yields
 * a partial record and RETRIEVE a full one. getTasksByProject instead collects every page into one
 * list, most recently updated first.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSortParameters;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmTasksFetcher {
    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;

    public CaPpmTasksFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    /**
     * Throws IllegalStateException when a task with this external ID is found. The doubled quotes
     * in the pattern print the ID between single quotes.
     */
    void checkTaskExternalIdDoesNotExist(String externalId) {
        CaPpmGetTaskResponseRecord task = fetchPartialTask(externalId);
        if (task != null) {
            throw new IllegalStateException(MessageFormat.format("A task with ID ''{0}'' already exists.", externalId));
        }
    }

    @Nullable
    CaPpmGetTaskResponseRecord fetchPartialTask(String externalId) {
        CaPpmTaskQueryFilter filter = CaPpmTaskQueryFilter.partialByExternalId(externalId);
        return fetchTask(filter);
    }

    @Nullable
    CaPpmGetTaskResponseRecord fetchPartialTask(ArtifactHandle handle) {
        return fetchTask(CaPpmTaskQueryFilter.byInternalId(getInternalId(handle), NsqlQueryType.SEARCH));
    }

    CaPpmGetTaskResponseRecord fetchPartialTaskChecked(ArtifactHandle handle) {
        return fetchTaskChecked(handle, NsqlQueryType.SEARCH);
    }

    CaPpmGetTaskResponseRecord fetchFullTaskChecked(ArtifactHandle handle) {
        return fetchTaskChecked(handle, NsqlQueryType.RETRIEVE);
    }

    /**
     * The handle must carry an internal ID; otherwise the checked read in getInternalId fails
     * before any query is sent.
     */
    private CaPpmGetTaskResponseRecord fetchTaskChecked(ArtifactHandle handle, NsqlQueryType queryType) {
        CaPpmGetTaskResponseRecord task = fetchTask(CaPpmTaskQueryFilter.byInternalId(getInternalId(handle), queryType));
        if (task == null) {
            throw new ArtifactNotFoundException();
        }
        return task;
    }

    private Long getInternalId(ArtifactHandle handle) {
        return handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
    }

    /**
     * The pagination strategy receives the auth state for the paged call. The collector keeps
     * whatever record the call produced, or null when none.
     */
    @Nullable
    private CaPpmGetTaskResponseRecord fetchTask(CaPpmTaskQueryFilter filter) {
        CaPpmTaskCollector visitor = new CaPpmTaskCollector();
        soapClient.doPagedCall(CaPpmGetTaskResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
                new CaPpmPaginationStrategy<>(authState), visitor);
        return visitor.task;
    }

    /**
     * Results are sorted by last-updated date, descending, so the first entry is the most recently
     * changed task. checkNotNull fails fast if that field has no identity, and a project without
     * tasks returns an empty list.
     */
    public List<CaPpmGetTaskResponseRecord> getTasksByProject(Long projectId) {
        CaPpmTasksCollector visitor = new CaPpmTasksCollector();

        CaPpmTaskQueryFilter filter = CaPpmTaskQueryFilter.partialByProjectInternalId(projectId);

        CaPpmNsqlRequest<?> getTasksRequest = CaPpmNsqlRequest.withFilterAndSort(
                filter,
                new CaPpmSortParameters(Preconditions.checkNotNull(CaPpmTask.lastUpdatedDate().getIdentity()),
                        CaPpmSortParameters.SortDirection.DESCENDING));

        soapClient.doPagedCall(CaPpmGetTaskResponse.class, getTasksRequest, new CaPpmPaginationStrategy<>(authState),
                visitor);
        return visitor.tasks;
    }
}
