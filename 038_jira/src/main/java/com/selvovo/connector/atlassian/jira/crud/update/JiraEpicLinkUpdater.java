/*
 * Updates an issue's epic link only when the delta reports that field as changed. A null link
 * value leads to removal; any other value links the issue to the link's target. Subclasses supply
 * the payload and the two REST calls, while this class holds the shared repository, artifact
 * service, client and conversion. createLinkUpdatePayload is called once per update, before
 * whichever of the two operations runs.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Map;

/**
 * Base handler for updating links from Jira issues to epics.
 * <p>
 * Subclasses handle the physical link representation.
 */
abstract class JiraEpicLinkUpdater {

    final ArtifactService artifactService;
    final RestClient client;
    final ArtifactRepository repository;
    final ToModelValueConversion conversion;

    /**
     * All four collaborators are required; a null argument throws NullPointerException at
     * construction.
     */
    JiraEpicLinkUpdater(ArtifactRepository repository, ArtifactService artifactService, RestClient client,
            ToModelValueConversion conversion) {
        this.repository = Preconditions.checkNotNull(repository);
        this.artifactService = Preconditions.checkNotNull(artifactService);
        this.client = Preconditions.checkNotNull(client);
        this.conversion = Preconditions.checkNotNull(conversion);
    }

    /**
     * The epic link field is looked up in the delta's own schema. The whole update is skipped when
     * that field is not among the changed fields.
     */
    public void update(ArtifactDelta delta) {
        Schema schema = delta.toArtifact().getSchema();
        Field<ArtifactLink> epicLinkField = schema.getField(JiraFieldTemplates.EPIC_LINK);
        if (delta.getChangedFields().contains(epicLinkField)) {
            updateEpicLinkField(delta, Preconditions.checkNotNull(epicLinkField));
        }
    }

    /**
     * The link is read from the artifact built from the delta, that is, the new state of the issue
     * rather than the old one.
     */
    private void updateEpicLinkField(ArtifactDelta delta, Field<ArtifactLink> field) {
        Artifact artifact = delta.toArtifact();
        ArtifactLink link = artifact.getAttribute(field);

        if (link == null) {
            removeEpicLink(createLinkUpdatePayload());
        } else {
            updateEpicLink(createLinkUpdatePayload(), link);
        }
    }

    abstract Map<String, Object> createLinkUpdatePayload();

    abstract void removeEpicLink(Map<String, Object> payload);

    abstract void updateEpicLink(Map<String, Object> payload, ArtifactLink link);

}
