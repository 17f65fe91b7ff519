/*
 * Searches the tasks of the selected projects, optionally limited to those updated since a chosen
 * period. createSearchFilter feeds the builder the parsed project ids and the since date, each
 * only when present. The built filter is wrapped in an NSQL request and passed to the inherited
 * paged search with the task response class.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.options.CaPpmListSearchSinceOptionsOperation;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An operation to query all tasks that are children of the given projects.
 */
public class CaPpmProjectSearchOperation extends CaPpmAbstractSearchOperation {

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        CaPpmNsqlRequest<?> getTasksRequest = CaPpmNsqlRequest.withFilter(createSearchFilter(searchDefinition)
                .toFilter());
        pagedSearch(visitor, getTasksRequest, CaPpmGetTaskResponse.class);
    }

    private CaPpmTaskQueryBuilder createSearchFilter(SearchDefinition searchDefinition) {

        CaPpmTaskQueryBuilder filterBuilder = CaPpmTaskQueryBuilder.forSearch();

        // A null set means the projects attribute is unset, and the builder then gets no project
        // restriction.
        Set<Long> projects = getProjectInternalIds(searchDefinition);
        if (projects != null) {
            filterBuilder.projects(projects);
        }

        Date updatedSince = CaPpmListSearchSinceOptionsOperation.getSinceDate(searchDefinition);
        // The since date is added only when the helper returns one.
        if (updatedSince != null) {
            filterBuilder.updatedSince(updatedSince);
        }

        return filterBuilder;
    }

    @Nullable
    private Set<Long> getProjectInternalIds(SearchDefinition searchDefinition) {
        // getAttribute is used instead of getAttributeChecked, so an unset field comes back as
        // null here rather than failing.
        List<ValueWithLabel> projects = searchDefinition.getAttribute(CaPpmSearchFields.SEARCH_PROJECTS);

        if (projects == null) {
            return null;
        }

        // An explicit but empty selection is rejected, unlike an unset field, which returns null
        // above.
        if (projects.isEmpty()) {
            throw new IllegalStateException("Query invalid, at least one project must be selected.");
        }

        // A set drops duplicate ids, so two options with id "42" add 42 once.
        Set<Long> projectInternalIds = new HashSet<>();
        for (ValueWithLabel project : projects) {
            // Each id must parse as a long: "1024" becomes 1024L, while "abc" makes tryParse
            // return null and checkNotNull throw a NullPointerException naming the option. The id
            // is parsed a second time when it is added.
            Preconditions.checkNotNull(Longs.tryParse(project.getId()), "Invalid project internal id %s.",
                    project.logIdentity());
            projectInternalIds.add(Longs.tryParse(project.getId()));
        }
        return projectInternalIds;
    }
}
