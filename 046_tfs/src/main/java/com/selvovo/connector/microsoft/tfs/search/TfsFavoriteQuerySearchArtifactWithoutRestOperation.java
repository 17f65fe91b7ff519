/*
 * Runs a favorite query search through the TFS work item client when REST is not available. The
 * stored query is loaded by the GUID in the favorite query field and bound to the search's query
 * context. A flat query's work items go straight to the visitor. Link and tree queries return link
 * records instead, so their distinct target IDs are collected, split into chunks, and each chunk
 * is fetched with a follow-up WIQL select whose results also go to the visitor.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.query.InvalidQueryTextException;
import com.microsoft.tfs.core.clients.workitem.query.Query;
import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.microsoft.tfs.core.clients.workitem.query.WorkItemLinkInfo;
import com.microsoft.tfs.util.GUID;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.microsoft.tfs.condition.TfsFavoriteQuerySearchNotAvailableUsingRestPredicate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@ConditionalOperation(TfsFavoriteQuerySearchNotAvailableUsingRestPredicate.class)
public class TfsFavoriteQuerySearchArtifactWithoutRestOperation extends TfsSearchArtifactWithoutRestOperation {

    /**
     * Caps how many target IDs go into one follow-up statement, which keeps the IN list of each
     * query bounded.
     */
    private static final int PARTITIONED_QUERY_SIZE = 2000;

    @Override
    protected void performSearch(SearchDefinition search, SearchArtifactOperation.SearchResultVisitor visitor) {
        WorkItemClient workItemClient = tfs.get().getWorkItemClient();
        Query query = getQuery(workItemClient, search);
        // Link and tree queries yield link pairs rather than work items, so they need the second
        // lookup by target ID.
        if (usesLinkQuery(query)) {
            runLinkQuery(workItemClient, query, search, visitor);
        } else {
            acceptWorkItemCollection(query.runQuery(), search, visitor);
        }
    }

    private Query getQuery(WorkItemClient workItemClient, SearchDefinition search) {
        String queryId = search.getAttributeChecked(TfsSearchFields.FAVORITE_QUERY).getId();
        try {
            // Rejected query text becomes a validation error attached to the favorite query field,
            // so it is reported against that field instead of as a general failure.
            return workItemClient.getStoredQuery(new GUID(queryId)).createQuery(getQueryContext(search));
        } catch (InvalidQueryTextException e) {
            ValidationStatus status = new ValidationStatus();
            status.addError(e.getMessage(), e, TfsSearchFields.FAVORITE_QUERY);
            throw new ValidationException(status);
        }
    }

    private boolean usesLinkQuery(Query query) {
        return query.isLinkQuery() || query.isTreeQuery();
    }

    private void runLinkQuery(WorkItemClient workItemClient, Query query, SearchDefinition search,
            SearchArtifactOperation.SearchResultVisitor visitor) {
        WorkItemLinkInfo[] linkedItems = query.runLinkQuery();
        List<Integer> linkTargetIds = getLinkTargetIds(linkedItems);
        runLinkQueryPartitioned(workItemClient, search, visitor, linkTargetIds);
    }

    private List<Integer> getLinkTargetIds(WorkItemLinkInfo[] linkedItems) {
        // Collecting into a set removes IDs that are targets of several links, and non-positive
        // targets are dropped. For example, targets 5, 7, 5 and 0 give the two IDs 5 and 7, in no
        // guaranteed order.
        return new ArrayList<>(Arrays.asList(linkedItems).stream()
                .filter(Objects::nonNull)
                .filter(item -> item.getTargetID() > 0)
                .map(item -> item.getTargetID())
                .collect(Collectors.toSet()));
    }

    private void runLinkQueryPartitioned(WorkItemClient workItemClient, SearchDefinition search,
            SearchArtifactOperation.SearchResultVisitor visitor, List<Integer> linkTargetIds) {
        List<List<Integer>> linkTargetIdSublists = new TfsIdListPartitioner(PARTITIONED_QUERY_SIZE)
                .partitionIntoSublists(linkTargetIds);
        for (List<Integer> subList : linkTargetIdSublists) {
            runQueryForLinkedTargetIds(workItemClient, search, visitor, subList);
        }
    }

    private void runQueryForLinkedTargetIds(WorkItemClient workItemClient, SearchDefinition search,
            SearchArtifactOperation.SearchResultVisitor visitor, List<Integer> linkTargetIds) {
        // Only select a fixed set of fields.
        WorkItemCollection result = workItemClient.query(createQueryStatement(linkTargetIds), getQueryContext(search));
        acceptWorkItemCollection(result, search, visitor);
    }

    private String createQueryStatement(List<Integer> linkTargetIds) {
        // The IDs are joined into a string before formatting, so MessageFormat never formats them
        // as numbers and adds no grouping separators. For example, IDs 5 and 7 give: select
        // System.Rev, System.Id, System.Title from WorkItems where System.Id in (5,7).
        return MessageFormat.format("select {0}, {1}, {2} from WorkItems where {1} in ({3})", "System.Rev", "System.Id",
                "System.Title", linkTargetIds.stream()
                .filter(Objects::nonNull)
                .map(id -> id.toString())
                .collect(Collectors.joining(",")));
    }

}
