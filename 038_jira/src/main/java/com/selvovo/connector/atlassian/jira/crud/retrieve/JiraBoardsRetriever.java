/*
 * Fetches one project's agile boards over REST, page by page, and keeps only scrum or simple
 * boards. The list method gathers every page into one list, then also drops boards that have a
 * location but no project id and key. The callback method passes matching boards to the consumer
 * page by page and applies only the type filter. Both use the same query path and pagination
 * strategy.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;
import com.selvovo.connector.atlassian.jira.model.JiraBoardResponse;
import com.selvovo.connector.atlassian.jira.search.JiraNonStandardArtifactPaginationStrategy;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JiraBoardsRetriever {

	public static List<JiraBoard> requestSprintBoardsByProject(RestClient client, String projectKey) {

		List<JiraBoard> boards = requestBoardsByProject(client, projectKey);

		// Filtering starts only once every page is loaded, so the whole board list is held in
		// memory first.
		return boards.stream().filter(JiraBoardsRetriever::isSprintBoard).filter(JiraBoardsRetriever::isValidProjectBoard)
				.collect(Collectors.toList());
	}

	private static List<JiraBoard> requestBoardsByProject(RestClient client, String projectKey) {
	    String basePath = getBoardsUrl(projectKey);
	    
	    // The explicit cast picks the overload that maps each page to a list through a function,
	    // rather than the one taking a page visitor.
	    return client.doGetPaged(basePath,
				JiraBoardResponse.class, new JiraNonStandardArtifactPaginationStrategy<>(basePath),
				(Function<JiraBoardResponse, List<JiraBoard>>) response -> response.getValues());
	}

    public static void requestSprintBoardsByProject(RestClient client, String projectKey,
            Consumer<JiraBoard> acceptBoardFunction) {
        String basePath = getBoardsUrl(projectKey);
        PageVisitor<JiraBoardResponse> pageVisitor = new PageVisitor<JiraBoardResponse>() {

            @Override
            public void acceptResponse(JiraBoardResponse response) {
                // Boards reach the consumer inside the page handler, in server page order, without
                // a combined list being built.
                response.getValues().stream().filter(b -> isSprintBoard(b)).forEach(acceptBoardFunction);
            }
        };
        client.doGetPaged(basePath,
                JiraBoardResponse.class, new JiraNonStandardArtifactPaginationStrategy(basePath),
                pageVisitor);

    }

    private static String getBoardsUrl(String projectKey) {
        return "/rest/agile/1.0/board?projectKeyOrId=" + projectKey;
    }
	
	private static boolean isSprintBoard(JiraBoard board) {
		// The match ignores case; a null type matches neither literal, so such a board is dropped.
		return "scrum".equalsIgnoreCase(board.getType()) || "simple".equalsIgnoreCase(board.getType());
	}
	
	/*
	 * Selectively exclude boards based on project location.
	 */
	private static boolean isValidProjectBoard(JiraBoard board) {
	    
	    // Boards without a location are valid.
	    // Otherwise the board location must name a project.
	    return isJiraBoardWithoutLocation(board) || isJiraBoardWithProjectLocation(board); 
	}
	
	private static boolean isJiraBoardWithoutLocation(JiraBoard board) {
	    return board.getBoardLocation() == null;
	}
	
	private static boolean isJiraBoardWithProjectLocation(JiraBoard board) {
	    // Both project id and key must be non-null and non-empty; the board location itself is not
	    // read here.
	    return !Strings.isNullOrEmpty(board.getProjectId()) && !Strings.isNullOrEmpty(board.getProjectKey());
	}
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private JiraBoardsRetriever() {
	}

}
