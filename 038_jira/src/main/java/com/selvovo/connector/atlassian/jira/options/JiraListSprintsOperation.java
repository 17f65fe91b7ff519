/*
 * Lists sprint options for the context project when the repository supports the agile API. The
 * project's sprint boards are fetched, their sprints are gathered board by board and deduplicated
 * by id, and a board whose sprints fail to load is skipped with a warning instead of failing the
 * whole list. Assigned-sprint fields get only sprints not in the closed state, while sprint fields
 * get all of them. Any other field template, or missing agile support, yields an empty list, and
 * options are sorted by label.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraBoardsRetriever;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.JiraSprintsRetriever;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraListSprintsOperation extends ListFieldOptionsOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraListSprintsOperation.class);

    @Inject
    private RestClient restClient;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected @Nullable List<ValueWithLabel> listOptions(final Field<?> field) {
        // The repository state must hold AGILE_API_SUPPORT, because reading a missing entry
        // fails.
        if (this.repositoryStateProvider.get().get(JiraRepositoryStateKeys.AGILE_API_SUPPORT)) {
            // Only the project's id is used here; both templates resolve the project's boards from
            // it.
            String projectId = getContext().getAttributeChecked(ArtifactFields.PROJECT).getId();

            // Templates are compared with equals, so a field matching neither template falls
            // through to the empty list.
            if (JiraFieldTemplates.ASSIGNED_SPRINT.equals(field.getFieldTemplate())) {
                return ValueWithLabels.fromObjects(requestActiveSprintsByProject(projectId));
            }

            if (JiraFieldTemplates.SPRINT.equals(field.getFieldTemplate())) {
                return ValueWithLabels.fromObjects(requestSprintByProject(projectId));
            }
        }

        return Collections.emptyList();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(final Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    private List<JiraSprint> requestActiveSprintsByProject(final String projectId) {
        // Any state other than "closed", including a null state, keeps the sprint, because
        // "closed".equals(null) is false.
        return requestSprintByProject(projectId).stream()
                .filter(sprint -> !"closed".equals(sprint.getState()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the sprints corresponding to the project identified by its {@code projectId}.
     *
     * @param projectId
     *     the id of the project
     * @return the sprints corresponding to the project identified by its {@code projectId}
     */
    public List<JiraSprint> requestSprintByProject(final String projectId) {
        // Returns the sprints of all the project's sprint boards, deduplicated by id, with no
        // state filter applied.
        final List<JiraBoard> boards = JiraBoardsRetriever.requestSprintBoardsByProject(restClient, projectId);

        return getSprintsByBoard(boards);
    }

    private List<JiraSprint> getSprintsByBoard(final List<JiraBoard> boards) {
        // Board order is kept, and so is each board's sprint order; the first occurrence of a
        // sprint id wins over later ones.
        return boards.stream()
                .map(board -> getSprintsByBoard(board, restClient, LOGGER)).flatMap(Collection::stream) // flatten
                                                                                                       // boards'
                                                                                                       // sprints
                .filter(distinctById())
                .collect(Collectors.toList());
    }

    @VisibleForTesting
    List<JiraSprint> getSprintsByBoard(final JiraBoard board, final RestClient client, final Logger logger) {
        // A ConnectorException for one board becomes an empty list, so the other boards' sprints
        // still reach the result; other exceptions propagate.
        try {
            return JiraSprintsRetriever.getSprintsForBoard(client, board);
        } catch (final ConnectorException e) {
            // The exception is passed after all five placeholders are filled, so SLF4J logs it as
            // the throwable with its stack trace.
            logger.warn("Unable to fetch sprints for board {} ({}) of project {} ({}) due to {}.", board.getName(),
                    board.getId(), getProject().getLabel(), getProject().getId(), e.getMessage(), e);
            return ImmutableList.of();
        }
    }

    @VisibleForTesting
    ValueWithLabel getProject() {
        return getContext().getAttributeChecked(ArtifactFields.PROJECT);
    }

    private Predicate<JiraSprint> distinctById() {
        // A fresh set per call gives each stream its own record of seen ids. Example: ids 5, 7, 5
        // make add return true, true, false, so the second 5 is dropped; this relies on the stream
        // running sequentially.
        Set<Long> seen = new HashSet<>();
        return sprint -> seen.add(sprint.getId());
    }
}
