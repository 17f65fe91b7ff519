/*
 * Carries out epic link changes against the Greenhopper endpoints under the repository's
 * normalized location. The payload names the updated issue by its formatted key. Removal sends
 * this payload to a fixed remove endpoint. Adding first retrieves the epic's formatted key through
 * the artifact service and places it in the add path.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.partial.ArtifactProfile;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.Map;

/**
 * Handles epic link updates through the Greenhopper REST API.
 */
class JiraGreenhopperEpicLinkUpdater extends JiraEpicLinkUpdater {

    JiraGreenhopperEpicLinkUpdater(ArtifactRepository repository, ArtifactService artifactService, RestClient client,
            ToModelValueConversion conversion) {
        super(repository, artifactService, client, conversion);
    }

    /**
     * Builds {"issueKeys": [key]} with exactly one key. Guava's ImmutableList.of rejects null, so
     * FORMATTED_ID must convert to a value or this throws NullPointerException.
     */
    @Override
    Map<String, Object> createLinkUpdatePayload() {
        String issueKey = conversion.convertValueOf(ArtifactFields.FORMATTED_ID).to(String.class);
        return ImmutableMap.<String, Object>of("issueKeys", ImmutableList.of(issueKey));
    }

    /**
     * The removal URL names no epic; only the issue keys in the payload identify what is unlinked.
     */
    @Override
    void removeEpicLink(Map<String, Object> payload) {
        client.createPut(repository.getNormalizedLocation() + "/rest/greenhopper/1.0/epics/remove") //$NON-NLS-1$
                .execute(Void.class, payload);
    }

    /**
     * An ArtifactNotFoundException from either the epic lookup or the PUT is rethrown as
     * LinkedArtifactNotFoundException naming the link target.
     */
    @Override
    void updateEpicLink(Map<String, Object> payload, ArtifactLink link) {
        try {
            String targetIssueKey = fetchTargetIssueKey(link);

            // replacePathSegments fills {0}. Example: epic key EP-7 gives location +
            // "/rest/greenhopper/1.0/epics/EP-7/add".
            String url = repository.getNormalizedLocation()
                    + UriUtil.replacePathSegments("/rest/greenhopper/1.0/epics/{0}/add", targetIssueKey); //$NON-NLS-1$
            client.createPut(url).execute(Void.class, payload);
        } catch (ArtifactNotFoundException e) {
            throw new LinkedArtifactNotFoundException(link.getTarget(), "Epic artifact was not found", e);
        }
    }

    /**
     * The allow-list profile includes only FORMATTED_ID, so the epic is fetched with just that
     * field. getAttributeChecked requires the field to be present.
     */
    private String fetchTargetIssueKey(ArtifactLink link) {
        ArtifactProfile artifactProfile = artifactService.newArtifactProfileBuilder().asAllowList()
                .include(StandardFields.FORMATTED_ID).create();
        Artifact targetArtifact = artifactService.retrieveArtifact(link.getTarget(), artifactProfile);
        return targetArtifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);
    }
}
