/*
 * Applies the added and removed values of one artifact-link field to ALM. Additions are posted one
 * by one through a strategy chosen from the repository version. Removals run in rounds: each round
 * refetches the artifact's existing link entities and deletes every entity joining this artifact
 * and a removed target in either direction. It then refetches to confirm that none remain. The
 * artifact, delta and strategy are fixed at construction.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.crud.links.Alm11UpdateLinksStrategy;
import com.selvovo.connector.hp.alm.crud.links.Alm11_5UpdateLinksStrategy;
import com.selvovo.connector.hp.alm.crud.links.AlmUpdateLinksHandlerStrategy;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.text.MessageFormat;
import java.util.List;

public class AlmUpdateLinksHandler {

    private final RestClient client;
    private final Artifact artifact;
    private final ArtifactDelta delta;
    private final AlmUpdateLinksHandlerStrategy strategy;
    private final AuthenticationStateProvider authProvider;

    /**
     * Counts extra rounds after the first, so removal runs at most five rounds in total.
     */
    protected static final int DELETE_LINKS_MAX_RETRIES = 4;

    public AlmUpdateLinksHandler(RestClient client, String projectUrl, ArtifactDelta delta,
            AuthenticationStateProvider authProvider) {
        this(client, delta, authProvider, getLinksStrategy(client, projectUrl, delta.toArtifact(), authProvider));
    }

    /**
     * When isAlm11_00 is true, Alm11UpdateLinksStrategy is chosen; every other version gets
     * Alm11_5UpdateLinksStrategy. Both receive the artifact from the delta and the project URL.
     */
    private static AlmUpdateLinksHandlerStrategy getLinksStrategy(RestClient client, String projectUrl,
            Artifact artifact, AuthenticationStateProvider authProvider) {
        if (AlmRepositoryVersions.isAlm11_00(authProvider)) {
            return new Alm11UpdateLinksStrategy(client, artifact, projectUrl);
        }
        return new Alm11_5UpdateLinksStrategy(client, artifact, projectUrl);
    }

    /**
     * Lets a strategy be supplied directly; unlike the other arguments, it is stored as given
     * without a null check.
     */
    @VisibleForTesting
    protected AlmUpdateLinksHandler(RestClient client, ArtifactDelta delta, AuthenticationStateProvider authProvider,
            AlmUpdateLinksHandlerStrategy strategy) {
        this.client = Preconditions.checkNotNull(client);
        this.delta = Preconditions.checkNotNull(delta);
        this.authProvider = Preconditions.checkNotNull(authProvider);
        this.artifact = delta.toArtifact();
        this.strategy = strategy;
    }

    /**
     * Additions run before removals, so a failing addition ends the call before anything is
     * removed.
     */
    public void updateArtifactLinks(Field<List<ArtifactLink>> artifactLinkField) {
        ArtifactLinksDelta linksDelta = delta.getArtifactLinksDelta(artifactLinkField);

        addLinks(linksDelta.getNewValues());
        tryRemoveLinksUpToMaxRetries(artifactLinkField, linksDelta.getRemovedValues());
    }

    private void addLinks(List<ArtifactLink> linksToAdd) {
        for (ArtifactLink artifactLink : linksToAdd) {
            addLink(artifactLink);
        }
    }

    /**
     * Wraps a not-found error from the strategy so the caller learns which link target was
     * missing.
     */
    private void addLink(ArtifactLink artifactLink) {
        try {
            strategy.postNewLink(artifactLink);
        } catch (ArtifactNotFoundException e) {
            throw new LinkedArtifactNotFoundException(artifactLink.getTarget(), e.getMessage(), e);
        }
    }

    private void tryRemoveLinksUpToMaxRetries(Field<List<ArtifactLink>> artifactLinkField,
            List<ArtifactLink> linksToRemove) {
        // An empty removal list returns before any links are fetched, so no request is made.
        if (linksToRemove.isEmpty()) {
            return;
        }

        int numTries = 0;
        boolean successfullyRemovedLinks = false;
        // Trace: numTries goes 0→1→2→3→4 after rounds one to four; after round five, 4 < 4 is
        // false and the loop stops. A successful verification ends it at once.
        do {
            removeLinks(linksToRemove);
            successfullyRemovedLinks = verifyLinksRemoved(linksToRemove);

        } while (!successfullyRemovedLinks && (numTries++ < DELETE_LINKS_MAX_RETRIES));

        // Links still present after the last round raise ConnectorException naming the field.
        if (!successfullyRemovedLinks) {
            throw new ConnectorException(MessageFormat.format("Expected links to be removed from {0}.",
                    artifactLinkField.logIdentity()));
        }
    }

    /**
     * Existing links are fetched once per round and shared by all removals, so each round makes
     * one fetch here and one more in verifyLinksRemoved.
     */
    private void removeLinks(List<ArtifactLink> linksToRemove) {
        List<AlmEntity> existingLinks = fetchExistingLinks();

        for (ArtifactLink artifactLink : linksToRemove) {
            removeLink(artifactLink, existingLinks);
        }
    }

    /**
     * Every matching entity is deleted, not only the first, so duplicate links between the same
     * pair are all removed.
     */
    private void removeLink(ArtifactLink linkToRemove, List<AlmEntity> existingLinks) {
        for (AlmEntity existingLink : existingLinks) {
            if (shouldRemoveLink(linkToRemove, existingLink)) {
                strategy.deleteLink(existingLink, linkToRemove);
            }
        }
    }

    private boolean verifyLinksRemoved(List<ArtifactLink> linksToRemove) {
        List<AlmEntity> existingLinks = fetchExistingLinks();
        for (ArtifactLink artifactLink : linksToRemove) {
            for (AlmEntity existingLink : existingLinks) {
                if (shouldRemoveLink(artifactLink, existingLink)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fetches the existing links of the artifact.
     */
    @VisibleForTesting
    protected List<AlmEntity> fetchExistingLinks() {
        Long entityId = artifact.getAttributeChecked(AlmFieldTemplates.ENTITY_ID);
        return AlmEntityLinksFetcher.fetchRawArtifactLinks(client, artifact, entityId, authProvider);
    }

    /**
     * Matches in either direction. For artifact 7 and target 9, it matches an entity with
     * first-endpoint-id 7 and second-endpoint-id 9, or first 9 and second 7. Long.valueOf throws
     * NumberFormatException if either endpoint field is missing or not numeric.
     */
    private boolean shouldRemoveLink(ArtifactLink artifactLink, AlmEntity existingLink) {
        Long existingFirstEndpointId = Long.valueOf(existingLink
                .getFieldValue("first-endpoint-id"));
        Long existingSecondEndpointId = Long.valueOf(existingLink
                .getFieldValue("second-endpoint-id"));

        Long artifactId = artifact.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);
        Long linkId = artifactLink.getTarget().getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);

        boolean atDefectEndPoint = artifactId.equals(existingFirstEndpointId)
                && linkId.equals(existingSecondEndpointId);
        boolean atAnyEndPoint = artifactId.equals(existingSecondEndpointId)
                && linkId.equals(existingFirstEndpointId);

        if (atDefectEndPoint || atAnyEndPoint) {
            return true;
        }
        return false;
    }

}
