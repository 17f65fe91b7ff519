package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.JiraSprintsNotSupportedForBoardException;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;
import com.selvovo.connector.atlassian.jira.model.JiraSprintResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that fetch all sprints of a board from the Jira Agile REST API, following every
 * page.
 */
public class JiraSprintsRetriever {
    private static final Logger LOGGER = LoggerFactory.getLogger(JiraSprintsRetriever.class);

    /**
     * Returns every sprint of the board in arrival order. The list is empty if the board's project
     * lacks the Sprints feature.
     */
    public static List<JiraSprint> getSprintsForBoard(RestClient client, JiraBoard board) {
        List<JiraSprint> sprints = new ArrayList<>();
        //Callback for each sprint to add it to the list of sprints
        Consumer<JiraSprint> acceptVisitorFunction = sprint -> sprints.add(sprint);

        getSprintsForBoard(client, board, acceptVisitorFunction);

        return sprints;
    }

    /**
     * Retrieve sprints and when they are returned, call acceptSprintFunction with the returned sprint. This method
     * will call the acceptSprintFunction one time for each sprint for the board.
     * 
     * @param client http client
     * @param board the board to retrieve sprints for
     * @param acceptSprintFunction function to apply to each sprint received
     */
    public static void getSprintsForBoard(RestClient client, JiraBoard board, Consumer<JiraSprint> acceptSprintFunction) {
        PageVisitor<JiraSprintResponse> pageVisitor = pageVisitor(acceptSprintFunction);
        // The board ID fills the {board} path segment.
        String path = UriUtil.replacePathSegments("/rest/agile/1.0/board/{board}/sprint",
                board.getId());

        retrieveSprintsForBoard(client, pageVisitor, path, board);
    }

    private static void retrieveSprintsForBoard(RestClient client, PageVisitor<JiraSprintResponse> pageVisitor,
            String path, JiraBoard board) {
        // Only the sprints-not-supported exception is caught. Any other failure reaches the
        // caller. Sprints already passed to the consumer stay delivered.
        try {
            // The paging strategy is given the original path so that every page is built from it.
            client.doGetPaged(path, JiraSprintResponse.class, new JiraNonStandardArtifactPaginationStrategy(path), pageVisitor);
        } catch (JiraSprintsNotSupportedForBoardException e) {
            // Boards whose project lacks the Sprints feature are skipped so the remaining data still comes through.
            LOGGER.debug("Unable to fetch sprints for board {} ({}) because the project for the board does not have the Sprints feature enabled.",
                    board.getName(), board.getId());
        }
    }

    private static PageVisitor<JiraSprintResponse> pageVisitor(Consumer<JiraSprint> acceptSprintFunction) {
        // Create a visitor that will be called when the rest call returns. The
        // visitor will then apply the function to each sprint in the response.
        return new PageVisitor<JiraSprintResponse>() {
            @Override
            public void acceptResponse(JiraSprintResponse response) {
                // Sprints go to the consumer page by page as each response arrives, not after all
                // pages are fetched.
                response.getValues().stream().forEach(acceptSprintFunction);
            }
        };
    }

    /**
     * Not instantiable; static use only.
     */
    private JiraSprintsRetriever() {
    }

}
