/*
 * Runs a project-scoped Rally search and, when requested, a second search over tasks. getQueryUrl
 * adds the include scope and the iteration and owner filters to the artifact query URL through
 * addSearchCriteria. If the child-task option is chosen, performSearch builds a task URL with
 * createTaskUrlBuilder, applies the same criteria, and feeds the pages to a task-and-parent
 * visitor that reports to the same result visitor.
 */
package com.selvovo.connector.rally.search;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactQueryResponse;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Operation to perform project-scoped search.
 */
public class RallyProjectSearchOperation extends RallyAbstractSearchOperation {

    @Inject
    private Conversions conversions;

    @Inject
    private ArtifactService service;

    @Override
    @Blocking
    protected void performSearch(SearchDefinition searchDefinition,
            SearchArtifactOperation.SearchResultVisitor searchResultVisitor) {
        // The main search runs first; the task search can only add results after it.
        super.performSearch(searchDefinition, searchResultVisitor);

        // check if request is for stories with child tasks
        if (searchDefinition.getSchema().hasField(RallyProjectScopedSearchDefinitionOperation.INCLUDE_STORIES_WITH_ASSIGNED_CHILDREN)) {
            ValueWithLabel searchChildTasks = searchDefinition
                    .getAttribute(RallyProjectScopedSearchDefinitionOperation.INCLUDE_STORIES_WITH_ASSIGNED_CHILDREN);

            // An unset value or any value other than INCLUDE_CHILD_TASKS ends the search after the
            // main query.
            if (searchChildTasks != null
                    && searchChildTasks.equals(RallyListIncludeChildDefinitionOperation.INCLUDE_CHILD_TASKS)) {
                // search tasks and report them together with their parents
                PartialArtifactBuilder partialArtifactBuilder = partialArtifactBuilder(RallyFields.REVISION,
                        RallyFields.SUMMARY, RallyFields.FORMATTED_ID);
                PageVisitor<ArtifactQueryResponse> artifactPageVisitorForTask = new RallyTaskAndParentPageVisitor<>(
                        searchResultVisitor, partialArtifactBuilder, conversions, searchDefinition, service);
                // The task URL gets the same include scope and filters, so tasks are limited the
                // same way as the main artifacts.
                performArtifactSearch(artifactPageVisitorForTask,
                        addSearchCriteria(searchDefinition, createTaskUrlBuilder(searchDefinition, repository())));
            }
        }
    }

    @Override
    protected RallyUrlBuilder getQueryUrl(SearchDefinition definition, ValueWithLabel type) {
        return addSearchCriteria(definition, createRallyUrlBuilder(definition, type));

    }

    /**
     * Add project include filters and query to the url.
     */
    private RallyUrlBuilder addSearchCriteria(SearchDefinition definition, RallyUrlBuilder urlBuilder) {
        ValueWithLabel includeScope = definition.getAttribute(RallyProjectScopedSearchDefinitionOperation.INCLUDE_SCOPE);

        // Both the parent and child scope flags come from the one include-scope choice; the passed
        // builder itself is changed and returned.
        urlBuilder.withParentProjectScope(RallyListIncludeScopeDefinitionOperation.isIncludeParents(includeScope))
                .withChildProjectScope(RallyListIncludeScopeDefinitionOperation.isIncludeChildren(includeScope));
        String queryString = constructQueryStringFromFilter(
                definition.getAttribute(RallyProjectScopedSearchDefinitionOperation.ITERATION_FILTER),
                definition.getAttribute(RallyProjectScopedSearchDefinitionOperation.OWNER_FILTER));
        // No query is added when neither filter applies.
        if (queryString != null) {
            urlBuilder.query(queryString);

        }
        return urlBuilder;

    }

    /**
     * Visible for testing. Generates the URL to perform child task query
     */
    @VisibleForTesting
    RallyUrlBuilder createTaskUrlBuilder(SearchDefinition definition, ArtifactRepository artifactRepository) {
        ValueWithLabel workspace = definition.getAttributeChecked(RallyFieldTemplates.WORKSPACE);
        // Fetches only version, ObjectID, FormattedID, WorkProduct and Workspace, the values a
        // task result needs, plus the work product it belongs to.
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.basepath("/Task")
                .onWorkspace(artifactRepository, workspace)
                .fetchSpecificFields("_objectVersion", "ObjectID", "FormattedID", "WorkProduct", "Workspace");

        ValueWithLabel project = getProject(definition);
        // Without a project the task query is limited to the workspace only.
        if (project != null) {
            urlBuilder.onProject(repository(), project);
        }
        return urlBuilder;

    }

    /**
     * Constructs a query string based on a specified iteration and owner.
     * 
     * @param iteration
     *            the iteration to find
     * @param owner
     *            the owner to find
     * 
     * @return a query string suitable for appending to a query
     */
    @Nullable
    private String constructQueryStringFromFilter(@Nullable ValueWithLabel iteration, @Nullable ValueWithLabel owner) {

        String iterationQueryString = constructFilter("Iteration",
                iteration);
        String ownerQueryString = constructFilter("Owner", owner);

        // Both filters set gives "(" + iteration + " AND " + owner + ")"; with only one set it is
        // returned alone; with neither the result is null.
        if (iterationQueryString != null && ownerQueryString != null) {
            return "(" + iterationQueryString + " AND " + ownerQueryString + ")";
        }

        return iterationQueryString == null ? ownerQueryString : iterationQueryString;
    }

    @Nullable
    private String constructFilter(String filterField, @Nullable ValueWithLabel filterValue) {
        // A null value or the id "Any" means no filter on this field and yields null; otherwise
        // buildQuery receives the field's ObjectID compared with the value's id.
        return filterValue != null && !"Any".equals(filterValue.getId()) ? buildQuery(filterField
                + ".ObjectID = \"" + filterValue.getId()) : null;
    }
}
