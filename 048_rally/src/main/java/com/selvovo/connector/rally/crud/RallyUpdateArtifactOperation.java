/*
 * Pushes the changes in an artifact delta to Rally. The changed fields are converted to a map and
 * sent in one POST. If the blocked-update check on the returned object says so, the blocked fields
 * are posted a second time without "_objectVersion". Collections, comments, worklogs and changes
 * are then written by separate writers that share the injected client, repository and
 * authentication state. When any changed field triggers a revision change, the call waits through
 * a suspender until the revision moves.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyChangeDetectionSupport;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyEntityToMapConverter;
import com.selvovo.connector.rally.model.ArtifactCreationRequest;
import com.selvovo.connector.rally.model.OperationResponse;
import com.selvovo.connector.rally.model.OperationResult;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class RallyUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Inject
    private Conversions conversions;

    /**
     * Iteration fields are validated before any request is sent. The field POST then runs ahead of
     * the collection, comment, worklog and change writers.
     */
    @Override
    protected void updateArtifact(final ArtifactDelta delta) throws ArtifactNotFoundException {
        final ArtifactHandle handle = delta.toArtifact().toHandle();
        RallyIterationFieldValidator.validateIterationFieldsInDelta(delta);
        updateAndRetryBlockedUpdateIfNecessary(delta);
        new RallyCollectionWriter(client, repository, authenticationStateProvider, handle).update(delta);
        new RallyCommentsWriter(conversions, client, repository, authenticationStateProvider, handle).update(delta);
        new RallyWorklogsWriter(conversions, client, repository, authenticationStateProvider, handle).update(delta);
        new RallyChangesUpdater(conversions, client, repository, authenticationStateProvider).update(delta);

        // Waiting happens only after every writer has run. It happens only when at least one
        // changed field triggers a revision change.
        if (triggersRevisionChange(delta.getChangedFields())) {
            new RallySuspender().suspendUntilRevisionChanges(getRetriever(delta), delta, conversions);
        }
    }

    /**
     * Returns false for an empty set, because anyMatch finds nothing to match.
     */
    private boolean triggersRevisionChange(final Set<Field<?>> changedFields) {
        return changedFields.stream().anyMatch(RallyChangeDetectionSupport::triggersRevisionChange);
    }

    /**
     * The first pass sends every changed field with the revision kept. The object the server
     * returns lets the utilities decide whether a second pass over only the blocked fields is
     * needed.
     */
    private void updateAndRetryBlockedUpdateIfNecessary(final ArtifactDelta delta) {
        final Map<String, Object> updatedObject = updateFields(delta, delta.getChangedFields(), false);
        if (RallyBlockedUpdateUtilities.isSecondaryBlockedUpdateNecessary(delta, updatedObject)) {
            final List<Field<?>> blockedFields = RallyBlockedUpdateUtilities.getBlockedFields(delta).get();
            updateFields(delta, blockedFields, true);
        }
    }

    /**
     * removeRevision is true only on the secondary blocked-field pass. The URL is built from the
     * artifact's workspace and carries a security token.
     */
    private Map<String, Object> updateFields(final ArtifactDelta delta, final Collection<Field<?>> fieldsToUpdate,
            final boolean removeRevision) {

        final ValueWithLabel type = delta.toArtifact().getAttributeChecked(ArtifactFields.TYPE);
        final Artifact artifact = delta.toArtifact();
        final RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactUpdate(artifact).onWorkspace(repository,
                artifact.getAttributeChecked(RallyFields.WORKSPACE));
        final String url = urlBuilder.securityToken(authenticationStateProvider, repository).toUrl();

        final ArtifactCreationRequest rallyArtifact = createRallyCreateArtifactRequest(delta, fieldsToUpdate, type,
                removeRevision);

        final OperationResult operationResult = client.doPost(url, OperationResponse.class, rallyArtifact)
                .getOperationResult();
        // A response with no operation result gives an empty immutable map instead of null. The
        // blocked-update check then always receives a map.
        return operationResult != null ? operationResult.getObject() : ImmutableMap.of();
    }

    /**
     * The converter maps only fieldsToUpdate. The result is wrapped with the artifact's type in a
     * creation request object, which is reused here for updates.
     */
    private ArtifactCreationRequest createRallyCreateArtifactRequest(final ArtifactDelta delta,
            final Collection<Field<?>> fieldsToUpdate, final ValueWithLabel type, final boolean removeRevision) {
        final Map<String, Object> rallyObjectMap = new RallyEntityToMapConverter(conversions).convert(delta,
                fieldsToUpdate);
        // Dropping "_objectVersion" means the retry does not send the version that was read with
        // the delta.
        if (removeRevision) {
            rallyObjectMap.remove("_objectVersion");
        }

        return new ArtifactCreationRequest(rallyObjectMap, type);
    }

    /**
     * The retriever is built for the artifact's handle. The suspender uses it to re-read the
     * object while waiting.
     */
    private RallyObjectRetriever getRetriever(final ArtifactDelta delta) {
        return new RallyRetrieverProvider(repository, client, conversions).getRetriever(delta.toArtifact().toHandle());
    }
}
