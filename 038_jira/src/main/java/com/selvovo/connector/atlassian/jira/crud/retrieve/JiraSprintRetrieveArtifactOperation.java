/*
 * Builds a sprint artifact when the sprint condition applies. It fetches the sprint, then fetches
 * its origin board, and writes the sprint and board values into a working copy that uses the
 * sprint schema. When the field profile asks for the issues field, it also loads the ids of the
 * sprint's issues through paged requests. The sprint must be fetched first, because the board
 * lookup depends on its originBoardId, and every value goes through one conversion bound to the
 * working copy.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.planningitem.PlanningItemFields;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;
import com.selvovo.connector.atlassian.jira.model.JiraIssuesInSprintResponse;
import com.selvovo.connector.atlassian.jira.model.JiraSprint;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintArtifactSchema;
import com.selvovo.connector.atlassian.jira.search.JiraNonStandardArtifactPaginationStrategy;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@ConditionalOperation(JiraIsSprint.class)
public class JiraSprintRetrieveArtifactOperation extends RetrieveArtifactOperation {
    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;
    @Inject
    private ArtifactFieldProfile profile;

    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) {
        JiraSprint sprint = fetchSprint();
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(JiraSprintArtifactSchema.FIELDS);
        ToEntityValueConversion conversion = conversions.forEntity(workingCopy);
        toWorkingCopy(sprint, conversion);
        // The paged issue fetch only runs when the profile requests the ISSUES field, so those
        // extra requests are skipped otherwise.
        if (profile.shouldRetrieve(JiraSprintArtifactSchema.ISSUES)) {
            fetchAndApplySprints(conversion);
        }
        return workingCopy.toArtifact();
    }

    private JiraSprint fetchSprint() {
        // No argument is passed for the {#id} placeholder, unlike the {boardId} request below,
        // which passes its value explicitly.
        return client.doGet("/rest/agile/1.0/sprint/{#id}", JiraSprint.class);
    }

    private void toWorkingCopy(JiraSprint sprint, ToEntityValueConversion conversion) {
        // This is one extra REST call per retrieval; the board fills both the project and the
        // project id fields.
        JiraBoard board = getBoard(sprint);
        // The sprint id serves as both the issue id and the formatted id.
        conversion.convert(sprint.getId()).applyTo(JiraFieldTemplates.ISSUE_ID);
        conversion.convert(sprint.getId()).applyTo(ArtifactFields.FORMATTED_ID);
        conversion.convert(sprint.getName()).applyTo(ArtifactFields.SUMMARY);
        conversion.convert(board).applyTo(ArtifactFields.PROJECT);
        conversion.convert(board).applyTo(JiraFieldTemplates.PROJECT_ID);
        conversion.convert(sprint.getOriginBoardId()).applyTo(JiraFieldTemplates.BOARD);
        // The type is always the fixed sprint type constant, converted to a ValueWithLabel.
        conversion.convert(JiraSprintType.SPRINT_TYPE).as(ValueWithLabel.class).applyTo(ArtifactFields.TYPE);
        conversion.convert(sprint.getStartDate()).applyTo(PlanningItemFields.START_DATE);
        conversion.convert(sprint.getEndDate()).applyTo(PlanningItemFields.END_DATE);
        conversion.convert(sprint.getGoal()).applyTo(JiraSprintArtifactSchema.GOAL);
        // The whole sprint object, not a single attribute, is converted into the revision.
        conversion.convert(sprint).applyTo(ArtifactFields.REVISION);

        // The raw state string, for example "active" or "closed", becomes the status.
        conversion.convert(sprint.getState()).applyTo(ArtifactFields.STATUS);
    }

    private JiraBoard getBoard(JiraSprint sprint) {
        return client.createGet("/rest/agile/1.0/board/{boardId}", sprint.getOriginBoardId())
                .execute(JiraBoard.class).getPayload();
    }

    /**
     * Writes the ids of the issues in the sprint to the ISSUES field.
     */
    private void fetchAndApplySprints(ToEntityValueConversion conversion) {
        List<String> issueIds = fetchIssuesInSprint();

        conversion.convert(issueIds).applyTo(JiraSprintArtifactSchema.ISSUES);
    }

    private List<String> fetchIssuesInSprint() {

        // fields=id limits each issue in the response to its id. The same path is given to the
        // pagination strategy for later pages.
        String path = "/rest/agile/1.0/sprint/{#id}/issue?fields=id";

        // Issues without an id are dropped, and each remaining id is turned into a string with
        // toString, so a numeric 10001 becomes "10001".
        return client.doGetPaged(
                path,
                JiraIssuesInSprintResponse.class, new JiraNonStandardArtifactPaginationStrategy<>(path)).stream()
                .flatMap(r -> r.getValues().stream())
                .filter(i -> Objects.nonNull(i.getId()))
                .map(i -> Preconditions.checkNotNull(i.getId()).toString()).collect(Collectors.toList());
    }
}
