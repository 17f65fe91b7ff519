/*
 * Finds the sprint an issue is in. It locates the issue's field whose custom schema contains
 * "gh-sprint" and reads its list value. Each entry becomes a JiraSprint: a string entry has its id
 * parsed out and is fetched from the agile sprint endpoint, and a map entry is built directly from
 * its keys. It then returns the single sprint whose state is set and is not "closed". The result
 * is empty when there are no such sprints, and a ConnectorException is thrown when there is more
 * than one.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.convert.JiraIssueSprintParser;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class JiraSprintFetcher  {
    
    private final RestClient client;
    
    public JiraSprintFetcher(RestClient client) {
        this.client = client;
    }
    
    
    /**
     * Example: entries {id 7, state "closed"} and {id 8, state "active"} give sprint 8; entries in
     * states "active" and "future" throw, because both count as open.
     */
    Optional<JiraSprint> fetchSprintValue(JiraRetrieveIssueResponse issue) {
        Optional<?> result = getSprintsFromIssue(issue);

        if (!result.isPresent()) {
            return Optional.empty();
        }
        // The cast holds because getSprintsFromIssue only lets through non-empty List values.
        List<?> resultList = (List<?>) result.get();
        List<JiraSprint> sprints = new ArrayList<>();

        for (Object sprintObject : resultList) {
            addSprintToSprintsList(sprintObject, sprints);
        }

        return findOpenSprintValue(sprints);
    }
    
    /**
     * Any one matching schema entry is used. The result is empty when the issue has no such field,
     * or when the value is null, not a List, or an empty list.
     */
    private Optional<?> getSprintsFromIssue(JiraRetrieveIssueResponse issue) {
        return issue.getSchema().stream()
                .filter(s -> s.getSchema().getCustom().contains("gh-sprint")).findAny()
                .map(entry -> issue.getValue(entry.getId())).filter(Objects::nonNull)
                .filter(e -> e instanceof List).map(e -> (List<?>) e).filter(Predicates.not(List::isEmpty));
    }

    /**
     * An entry that is neither a String nor a Map aborts the whole fetch with an exception instead
     * of being skipped.
     */
    private void addSprintToSprintsList(Object sprintObject, List<JiraSprint> sprintsList) {
        if (!(sprintObject instanceof String) && !(sprintObject instanceof Map)) {
            throw new ConnectorException("Active or Future Sprint field value was not in the expected format.");
        }
        // A sprint value is either a string representation holding its id or a map of its attributes
        Optional<JiraSprint> jiraSprint = sprintObject instanceof String
                ? getSprintFromStringRepresentation(sprintObject.toString())
                : getSprintFromMapRepresentation(sprintObject);

        if (jiraSprint.isPresent()) {
            sprintsList.add(jiraSprint.get());
        }
    }

    /**
     * A string with no parsable id is dropped. Each string that has an id costs one REST request.
     */
    private Optional<JiraSprint> getSprintFromStringRepresentation(String assignedSprint) {
        Optional<String> id = new JiraIssueSprintParser().parseSprintId(assignedSprint);
        return id.isPresent() ? Optional.of(requestSprint(id.get())) : Optional.empty();
    }

    private JiraSprint requestSprint(String id) {

        return client.createGet("/rest/agile/1.0/sprint/{sprintId}", id).execute(JiraSprint.class)
                .getPayload();
    }

    /**
     * A missing key gives a null attribute; a sprint with a null state is then treated as not
     * open.
     */
    private Optional<JiraSprint> getSprintFromMapRepresentation(Object assignedSprint) {
        @SuppressWarnings("unchecked")
        Map<String, String> assignedSprintMap = (Map<String, String>) assignedSprint;
        JiraSprint sprint = new JiraSprint(assignedSprintMap.get("id"), assignedSprintMap.get("name"));
        sprint.setState(assignedSprintMap.get("state"));
        return Optional.of(sprint);
    }

    private Optional<JiraSprint> findOpenSprintValue(List<JiraSprint> sprints) {

        List<JiraSprint> openSprints = sprints.stream().filter(isOpen()).collect(Collectors.toList());

        if (openSprints.size() == 0) {
            return Optional.empty();
        }
        if (openSprints.size() == 1) {
            return Optional.of(openSprints.get(0));
        }
        throw new ConnectorException("Expected one open sprint but got " + openSprints);
    }

    /**
     * A null sprint or a null state counts as not open; any state other than "closed", such as
     * "future", counts as open.
     */
    private Predicate<JiraSprint> isOpen() {
        return sprint -> sprint != null && sprint.getState() != null
                && !Preconditions.checkNotNull(sprint.getState()).equals("closed");
    }

}
