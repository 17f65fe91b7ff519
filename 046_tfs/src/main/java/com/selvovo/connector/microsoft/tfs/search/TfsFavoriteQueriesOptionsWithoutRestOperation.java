/*
 * Lists favorite query choices through the TFS work item client when the REST predicate rules that
 * path out. It refreshes the client cache, finds the context's project by GUID among the client's
 * projects, and walks that project's query hierarchy recursively. Each walk step passes down a
 * label prefix built from the folder names along the way. Named queries with supported WIQL become
 * options whose value is the GUID string and whose label is the slash-joined path. The options are
 * collected in tree order, and getOptionsOrdering sorts them by label.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.project.ProjectCollection;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryDefinition;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryFolder;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryHierarchy;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryItem;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryItemType;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsFavoriteQueriesNotAvailableUsingRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadProjectHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(TfsFavoriteQueriesNotAvailableUsingRestPredicate.class)
public class TfsFavoriteQueriesOptionsWithoutRestOperation extends ListFieldOptionsOperation {

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        Entity context = getContext();
        // The project ID comes from the context entity through TfsReadProjectHandler, which checks
        // that it is present.
        QueryHierarchy queries = getQueries(TfsReadProjectHandler.getProjectIdChecked(context), context);
        return collectSortedFlattenedQueries(queries);
    }

    private QueryHierarchy getQueries(String projectId, Entity context) {
        WorkItemClient workItemClient = tfs.get().getWorkItemClient();

        // The cache is refreshed before projects are read so that recently added projects and
        // queries show up.
        workItemClient.refreshCache();

        return getProjectByGUID(projectId, workItemClient.getProjects(), context).getQueryHierarchy();
    }

    /**
     * Projects are matched by comparing GUID strings with equals, so the ID must be in the same
     * string form that getGUIDString produces.
     */
    private Project getProjectByGUID(String guid, ProjectCollection projects, Entity context) {
        Project projectArray[] = projects.getProjects();
        for (Project project : projectArray) {
            if (guid.equals(project.getGUID().getGUIDString())) {
                return project;
            }
        }

        // When no project matches, the listing fails with a message naming the entity and the
        // missing GUID, instead of returning an empty list.
        throw new ConnectorException(MessageFormat.format(
                "Entity ''{0}'' references an unknown project ''{1}''.", context, guid));
    }

    /**
     * Options are returned in tree-walk order; the ordering by label is applied through
     * getOptionsOrdering.
     */
    List<ValueWithLabel> collectSortedFlattenedQueries(QueryHierarchy queries) {
        List<ValueWithLabel> options = new ArrayList<>();
        // The empty prefix means queries directly under the root are labelled by their bare names.
        collectFlattenedQueries(queries, "", options);
        return options;
    }

    private void collectFlattenedQueries(QueryFolder folder, String labelPrefix, List<ValueWithLabel> options) {
        // Only the top-level hierarchy object is refreshed; subfolders are read from the state
        // that refresh loaded.
        refreshQueryHierarchy(folder);

        QueryItem[] childItems = folder.getItems();
        // A folder that reports null items contributes nothing and ends this branch.
        if (childItems == null) {
            return;
        }

        for (QueryItem item : childItems) {
            processQueryItem(labelPrefix, item, options);
        }
    }

    private void processQueryItem(String labelPrefix, QueryItem item, List<ValueWithLabel> options) {
        // The casts hold because the instanceof tests inside isQueryWithName and isFolderWithName
        // run first and && short-circuits. A query with unsupported WIQL falls through to the
        // folder test, which fails for a QueryDefinition, so it is skipped.
        if (isQueryWithName(item) && isValidQuery((QueryDefinition) item)) {
            options.add(getValueWithLabel((QueryDefinition) item, labelPrefix));
        } else if (isFolderWithName(item)) {
            // Each folder level appends its name and a slash. For example, a query Bugs inside
            // folder Team inside folder Shared gets the label Shared/Team/Bugs.
            String newLabelPrefix = labelPrefix + (item.getName() + "/");
            collectFlattenedQueries((QueryFolder) item, newLabelPrefix, options);
        }
    }

    private boolean isFolderWithName(@Nullable QueryItem item) {
        // Both project-type and query-folder items are walked, so the hierarchy's top entries and
        // ordinary folders are recursed the same way.
        return item instanceof QueryFolder && isUsableValueWithLabel(item) && (QueryItemType.PROJECT.equals(item.getType())
                || QueryItemType.QUERY_FOLDER.equals(item.getType()));
    }

    private boolean isQueryWithName(@Nullable QueryItem item) {
        return item instanceof QueryDefinition && isUsableValueWithLabel(item)
                && QueryItemType.QUERY_DEFINITION.equals(item.getType());
    }

    private boolean isValidQuery(QueryDefinition query) {
        String queryText = query.getQueryText();
        return TfsWiqlQueries.isSupportedFavoriteQueryWiql(queryText);
    }

    private boolean isUsableValueWithLabel(QueryItem item) {
        // A null name or ID would leave the option without a label or value, so such items are
        // skipped.
        return item.getName() != null && item.getID() != null;
    }

    private void refreshQueryHierarchy(QueryFolder folder) {
        if (folder instanceof QueryHierarchy) {
            QueryHierarchy queryHierarchy = (QueryHierarchy) folder;
            queryHierarchy.refresh();
        }
    }

    private ValueWithLabel getValueWithLabel(QueryDefinition query, String prefix) {
        // The GUID string is used as the value, so it can later be looked up again with new
        // GUID(queryId) when the search runs.
        return ValueWithLabel.create(query.getID().getGUIDString(), prefix + query.getName());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

}
