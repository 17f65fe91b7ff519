/*
 * Sends Epic Link changes through the Jira Agile REST endpoints instead of an issue field update.
 * The payload puts the issue key, read through the FORMATTED_ID conversion, in a one-element
 * "issues" list. Removal posts that payload to the "epic/none" endpoint, while an update posts it
 * to the endpoint of the link target's issue id. A not-found error on the update is rethrown as
 * LinkedArtifactNotFoundException naming the link target.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Map;

/**
 * Sends an update request to the Atlassian Jira Agile API for Epic Link changes.
 *
 * see {@link JiraEpicLinkUpdater}
 */
class JiraAgileEpicLinkUpdater extends JiraEpicLinkUpdater {

    JiraAgileEpicLinkUpdater(
            ArtifactRepository repository,
            ArtifactService artifactService,
            RestClient client,
            ToModelValueConversion conversion
    ) {
        super(repository, artifactService, client, conversion);
    }

    /**
     * Builds the payload for an Atlassian Jira Agile API update request.
     *
     * @return the Map representing the JSON payload for the update request.
     */
    @Override
    Map<String, Object> createLinkUpdatePayload() {
        // The Agile endpoints take the formatted issue key, not the numeric id, in the "issues"
        // list.
        String issueKey = conversion.convertValueOf(ArtifactFields.FORMATTED_ID).to(String.class);
        return ImmutableMap.of("issues", ImmutableList.of(
                issueKey
        ));
    }

    @Override
    void removeEpicLink(Map<String, Object> payload) {
        // The "none" epic in the path detaches the listed issues from whatever epic holds them, so
        // no target is needed.
        client.createPost("/rest/agile/1.0/epic/none/issue")
                .execute(Void.class, payload);
    }

    @Override
    void updateEpicLink(Map<String, Object> payload, ArtifactLink link) {
        // The target handle's ISSUE_ID fills {epicIdOrKey}, so the epic is addressed by the linked
        // artifact's id.
        String targetIssueId = link.getTarget().getAttribute(JiraFieldTemplates.ISSUE_ID);
        try {
            client.createPost(
                            "/rest/agile/1.0/epic/{epicIdOrKey}/issue",
                            targetIssueId
                    )
                    .execute(Void.class, payload);
        } catch (ArtifactNotFoundException e) {
            // Reports the link target, rather than the issue being updated, as the missing
            // artifact, and keeps the original exception as the cause.
            throw new LinkedArtifactNotFoundException(
                    link.getTarget(),
                    "Epic artifact was not found",
                    e);
        }
    }
}
