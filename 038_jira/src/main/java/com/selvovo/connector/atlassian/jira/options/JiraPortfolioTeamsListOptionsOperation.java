/*
 * Lists the Jira teams from the teams REST endpoint as field options, whatever field is asked for.
 * getOnPremisesOptions requests every page, starting at page 1 with 100 teams per page, and
 * concatenates them into one list. ValueWithLabels.fromObjects then turns the teams into options.
 * A permission failure, or a connector error reporting an HTML 404 response, gives an empty list;
 * any other connector error propagates.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.JiraPortfolioTeam;
import com.selvovo.connector.atlassian.jira.search.JiraPortfolioTeamPaginationStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraPortfolioTeamsListOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    private final static Logger LOGGER = LoggerFactory.getLogger(JiraPortfolioTeamsListOptionsOperation.class);

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Note: "field" parameter is ignored

        return ValueWithLabels.fromObjects(getOnPremisesOptions());
    }

    private List<JiraPortfolioTeam> getOnPremisesOptions() {
        List<JiraPortfolioTeam> teams = new ArrayList<>();
        String basePath = "/rest/teams-api/1.0/team";

        // The strategy is built from the bare base path, while the first request adds the page and
        // size query parameters.
        JiraPortfolioTeamPaginationStrategy paginationStrategy = new JiraPortfolioTeamPaginationStrategy(basePath);

        try {
            List<JiraPortfolioTeam[]> paginatedResults = client.doGetPaged(getInitialPagedPath(basePath),
                    JiraPortfolioTeam[].class, paginationStrategy);

            // Each page arrives as an array; all pages are flattened into the one list in the
            // order they were returned.
            for (JiraPortfolioTeam[] results : paginatedResults) {
                teams.addAll(Arrays.asList(results));
            }

            return teams;
        } catch (PermissionDeniedException e) {
            /*
             * Best-effort listing: missing permissions yield no options instead of an error.
             */
            LOGGER.debug(
                    "Insufficient permissions to list Advanced Roadmaps Teams. Ensure the 'Shared team management' permission is granted.");
            return Collections.emptyList();
        } catch (ConnectorException e) {
            /*
             * Best-effort listing: a missing teams endpoint (HTML 404) yields no options instead of an error.
             */
            if (e.getMessage().contains("HTML error response") && e.getMessage().contains("Response code 404")) {
                LOGGER.debug("Unable to retrieve list of Advanced Roadmaps Teams. Skipping listing options.");
                return Collections.emptyList();
            }
            // Connector errors other than an HTML 404 are rethrown to the caller unchanged.
            throw e;
        }
    }

    private String getInitialPagedPath(String basePath) {
        // This always requests the first page, for example
        // /rest/teams-api/1.0/team?page=1&size=100 for the path used above.
        return basePath + "?page=1&size=100";
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
