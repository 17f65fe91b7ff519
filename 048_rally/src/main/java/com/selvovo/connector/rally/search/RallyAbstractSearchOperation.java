/*
 * Runs a paged Rally search and feeds each page into the caller's result visitor. performSearch
 * asks the subclass for a query URL through getQueryUrl, orders it by a recency field and picks a
 * response model by artifact kind. createRallyUrlBuilder gives subclasses a URL already limited to
 * the chosen workspace and, when one is set, the chosen project. The injected REST client,
 * repository and conversions are shared by every search this instance runs.
 */
package com.selvovo.connector.rally.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceDomainObjectQueryResponse;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract super class for search operations against Rally
 * 
 */
public abstract class RallyAbstractSearchOperation extends SearchArtifactOperation {
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private Conversions conversions;

    /**
     * The type attribute has to be set, because it selects both the URL and which response model
     * the pages are parsed into.
     */
    @Override
    @Blocking
    protected void performSearch(SearchDefinition searchDefinition,
            final SearchResultVisitor searchResultVisitor) {
        ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);

        RallyUrlBuilder url = getQueryUrl(searchDefinition, type);

        // The sort field depends on the artifact kind. See getRecentDateFieldName.
        url.orderBy(getRecentDateFieldName(searchDefinition), false);

        // Results are only partly built: revision, summary and formatted id are all a search hit
        // needs.
        PartialArtifactBuilder partialArtifactBuilder = partialArtifactBuilder(RallyFields.REVISION, RallyFields.SUMMARY,
                RallyFields.FORMATTED_ID);

        // Workspace domain objects and artifact descendants come back in different response
        // shapes, so each kind gets its own visitor type and request path.
        if (RallyType.isWorkspaceDomainObjectType(searchDefinition)) {
            PageVisitor<WorkspaceDomainObjectQueryResponse> workspaceDomainObjectPageVisitor = new RallyPageVisitor<>(
                    searchResultVisitor, searchDefinition, partialArtifactBuilder, conversions);
            performWorkspaceDomainObjectSearch(workspaceDomainObjectPageVisitor, url);
        } else {
            PageVisitor<ArtifactQueryResponse> artifactPageVisitor = new RallyPageVisitor<>(
                    searchResultVisitor, searchDefinition, partialArtifactBuilder, conversions);
            performArtifactSearch(artifactPageVisitor, url);
        }
    }

    /**
     * Returns null either when the schema has no project field or when the All Projects option is
     * selected. In both cases no project filter is applied.
     */
    @Nullable
    protected ValueWithLabel getProject(SearchDefinition searchDefinition) {
        if (searchDefinition.getSchema().hasField(ArtifactFields.PROJECT)) {
            ValueWithLabel project = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);
            if (!project.equals(RallyListProjectsWithAllProjectsOptionsOperation.ALL_PROJECTS)) {
                return project;
            }
        }
        return null;
    }

    /**
     * Unlike the workspace-domain-object path, this one does not catch any ConnectorException.
     */
    protected void performArtifactSearch(PageVisitor<ArtifactQueryResponse> artifactPageVisitor, RallyUrlBuilder url) {
        client.doGetPaged(url.toUrl(), ArtifactQueryResponse.class, new RallyPaginationStrategy(url),
                artifactPageVisitor);
    }

    private void performWorkspaceDomainObjectSearch(
            PageVisitor<WorkspaceDomainObjectQueryResponse> workspaceDomainObjectPageVisitor, RallyUrlBuilder url) {
        // A parse failure that handleParseException ignores ends the search quietly. Pages the
        // visitor has already handled stay delivered.
        try {
            client.doGetPaged(url.toUrl(), WorkspaceDomainObjectQueryResponse.class,
                    new RallyPaginationStrategy(url), workspaceDomainObjectPageVisitor);
        } catch (ConnectorException e) {
            handleParseException(e);
        }
    }

    /**
     * Ignores number parse failures; any other exception is rethrown.
     */
    private void handleParseException(ConnectorException e) {
        // The match is on a message prefix. Any ConnectorException whose message starts
        // differently goes on to the caller.
        if (e.getMessage().startsWith("Cannot parse number: For input string:")) {
            return;
        }
        throw e;
    }

    /**
     * Subclasses build the whole query here, normally by starting from createRallyUrlBuilder.
     */
    abstract RallyUrlBuilder getQueryUrl(SearchDefinition searchDefinition, ValueWithLabel type);

    protected RallyUrlBuilder createRallyUrlBuilder(SearchDefinition searchDefinition, ValueWithLabel type) {
        ValueWithLabel workspace = searchDefinition
                .getAttributeChecked(RallyFieldTemplates.WORKSPACE);

        // Every query fetches _objectVersion, ObjectID and FormattedID. These feed the revision
        // and id fields of the partial artifacts.
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactType(type)
                .onWorkspace(repository, Preconditions.checkNotNull(workspace)).fetchSpecificFields("_objectVersion",
                        "ObjectID", "FormattedID");

        ValueWithLabel project = getProject(searchDefinition);
        if (project != null) {
            urlBuilder.onProject(repository, project);
        }

        // Test case results also fetch Build on top of the three common fields.
        if (RallyType.isTestCaseResult(searchDefinition)) {
            urlBuilder.fetchSpecificFields("Build");
        }
        return urlBuilder;
    }

    protected ArtifactRepository repository() {
        return repository;
    }

    /**
     * Wraps the query in parentheses and appends a closing double quote, so the caller must open
     * the quote. For example, FormattedID = "US12 becomes (FormattedID = "US12").
     */
    protected String buildQuery(String query) {
        return "(" + query + "\")";
    }

    /**
     * Return the name of the field that tracks recency.
     */
    protected String getRecentDateFieldName(SearchDefinition searchDefinition) {
        // Artifact descendants sort by LastUpdateDate. Every other type sorts by CreationDate.
        return isArtifactTypeDescendant(searchDefinition) ? "LastUpdateDate" : "CreationDate";
    }

    /**
     * Treats any type that is not a workspace domain object as an artifact descendant.
     */
    protected boolean isArtifactTypeDescendant(SearchDefinition searchDefinition) {
        return !RallyType.isWorkspaceDomainObjectType(searchDefinition);
    }
}
