package com.selvovo.connector.rally.schema;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ProjectQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceResult;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Determines which workspaces should be shown in the UI based on their state and whether or not they contain
 * accessible projects.
 * 
 */
public class RallyFilteredWorkspacesPredicate implements Predicate<WorkspaceResult> {

    private final RestClient client;

    private final ArtifactRepository repository;

    public RallyFilteredWorkspacesPredicate(RestClient client, ArtifactRepository repository) {
        this.client = client;
        this.repository = repository;
    }

    @Override
    public boolean apply(@Nullable final WorkspaceResult input) {
        // Closed workspaces are rejected before the project probe, so no request is sent for them.
        // A null input is rejected outright.
        return input != null && !"Closed".equals(input.getState()) && workspaceContainsAccessibleProjects(input);
    }

    /**
     * Determines if a workspace has accessible projects based on what projects are apparently accessible from that
     * workspace.
     * 
     * @param result The result to check for accessible projects
     * @return true if the workspace has accessible projects, false otherwise
     */
    private boolean workspaceContainsAccessibleProjects(final WorkspaceResult result) {

        // This is a blocking probe that fetches every page of the workspace's projects. The
        // results are discarded; only whether the call fails matters.
        try {
            RallyUrlBuilder urlBuilder = RallyUrlBuilder.forProjects().onWorkspace(repository,
                    result.toValueWithLabel());
            client.doGetPaged(urlBuilder.toUrl(), ProjectQueryResponse.class, new RallyPaginationStrategy(urlBuilder));
        } catch (ConnectorException e) {
            // Only this exact server message means "no accessible projects". Any other connector
            // failure, or different message text, propagates to the caller instead of hiding the
            // workspace.
            if ("The specified workspace does not contain any accessible open projects".equals(e.getMessage())) {
                return false;
            }
            throw e;
        }
        return true;
    }
}
