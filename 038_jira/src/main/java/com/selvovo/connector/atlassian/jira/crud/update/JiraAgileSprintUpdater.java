package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Updates the Jira Agile Sprint Id for an Issue Artifact.
 */
public class JiraAgileSprintUpdater {
    private final RestClient client;
    private final ToModelValueConversion conversion;

    JiraAgileSprintUpdater(RestClient client, ToModelValueConversion conversion) {
        this.client = Preconditions.checkNotNull(client);
        this.conversion = Preconditions.checkNotNull(conversion);
    }

    /**
     * Updates the specified issue with a new Sprint Id.
     */
    void update(ArtifactDelta delta) {
        // A delta that changes neither sprint field sends no request.
        if (isSprintChangeInDelta(delta)) {
            updateSprintForIssue(delta);
        }
    }

    /**
     * @return true if the provided delta contains the Jira Sprint field for an Issue.
     */
    private boolean isSprintChangeInDelta(ArtifactDelta delta) {
        return isAssignedSprintInDelta(delta) || isSprintLinkInDelta(delta);
    }

    private boolean isAssignedSprintInDelta(ArtifactDelta delta) {
        return delta.getChangedFields().stream().anyMatch(this::isAssignedSprintField);
    }

    private boolean isAssignedSprintField(Field<?> field) {
        return JiraFieldTemplates.ASSIGNED_SPRINT.equals(field.getFieldTemplate());
    }

    private boolean isSprintLinkInDelta(ArtifactDelta delta) {
        return delta.getChangedFields().stream().anyMatch(this::isSprintLinkField);
    }

    private boolean isSprintLinkField(Field<?> field) {
        return JiraFieldTemplates.SPRINT_LINK.equals(field.getFieldTemplate());
    }

    /**
     * Makes a POST request to the Atlassian Jira Agile API to add the provided Issue Id to the provided Sprint Id.
     */
    public static void updateWithSprintId(String issueId, String targetSprintId, RestClient restClient) {
        // This static variant takes the issue id from the caller rather than from a conversion, so
        // it needs no instance.
        Map<String, Object> payload = ImmutableMap.of("issues",
                ImmutableList.of(
                        issueId
                ));
        updateSprint(payload, targetSprintId, restClient);
    }

    /**
     * Updates the Jira Sprint Id for the issue of the provided delta.
     */
    private void updateSprintForIssue(ArtifactDelta delta) {
        String sprintId = getSprintId(delta);

        // A null or empty sprint id means the sprint was cleared. The issue is then moved to the
        // backlog instead of into a sprint.
        if (Strings.isNullOrEmpty(sprintId)) {
            removeIssueFromSprint(createSprintUpdatePayload());
        } else {
            // isNullOrEmpty already excluded null here; checkNotNull only narrows the type for
            // nullness analysis.
            updateSprint(createSprintUpdatePayload(), Preconditions.checkNotNull(sprintId), client);
        }
    }

    /**
     * Determines which Sprint field location contains the Sprint Id and pulls the Sprint Id from it.
     */
    @Nullable
    private String getSprintId(ArtifactDelta delta) {
        // When both sprint fields changed, the link field wins and the value-with-label field is
        // ignored.
        if (isSprintLinkInDelta(delta)) {
            return getSprintIdFromLinkField(delta);
        }
        return returnSprintIdFromVwlField(delta);
    }

    /**
     * @return The Sprint Id for a Sprint Id field that is a Link field.
     */
    @Nullable
    private String getSprintIdFromLinkField(ArtifactDelta delta) {
        // The assignment requires the SPRINT_LINK attribute to be an ArtifactLink; any other type
        // throws ClassCastException.
        ArtifactLink sprint = delta.toArtifact().getAttribute(JiraFieldTemplates.SPRINT_LINK);

        if (sprint != null) {
            return sprint.getTarget().getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
        }
        return null;
    }

    /**
     * @return The Sprint Id for a Sprint Id field that is a Value With Label field.
     */
    @Nullable
    private String returnSprintIdFromVwlField(ArtifactDelta delta) {
        ValueWithLabel sprint = delta.toArtifact().getAttribute(JiraFieldTemplates.ASSIGNED_SPRINT);
        if (sprint != null) {
            return sprint.getId();
        }
        return null;
    }

    /**
     * Builds the payload for an Atlassian Jira Agile API update request.
     */
    private Map<String, Object> createSprintUpdatePayload() {
        // The issue key comes from the formatted id of the entity being updated.
        String issueKey = conversion.convertValueOf(ArtifactFields.FORMATTED_ID).to(String.class);
        return ImmutableMap.of("issues", ImmutableList.of(
                issueKey
        ));
    }

    /**
     * Makes a POST request to the Atlassian Jira Agile API to move the provided Issue Id(s) to the backlog.
     */
    private void removeIssueFromSprint(Map<String, Object> payload) {
        client.createPost("/rest/agile/1.0/backlog/issue")
                .execute(Void.class, payload);
    }

    /**
     * Makes a POST request to the Atlassian Jira Agile API to add the provided Issue Id(s) to the provided Sprint Id.
     */
    private static void updateSprint(Map<String, Object> payload, String targetSprintId, RestClient restClient) {
        // targetSprintId fills {sprintId}; the payload carries the issues to move.
        restClient.createPost("/rest/agile/1.0/sprint/{sprintId}/issue",
                        targetSprintId
                )
                .execute(Void.class, payload);
    }
}
