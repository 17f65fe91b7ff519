/*
 * Moves an ALM artifact to the status named by a transition. The artifact is loaded and copied
 * into a working copy. The target is the part of the transition id after " -> ", and it must match
 * the id of one of the status field's listed options; otherwise a ConnectorException is thrown
 * before anything is sent. The changed copy is then turned into a delta and passed to the ALM
 * update handler. The handler is built from an entity builder, versioning support and a
 * synchronization strategy, and all of them use the injected dependencies.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * Operation that transitions the status of an ALM artifact.
 */
public class HpAlmPerformTransitionOperation extends PerformArtifactTransitionOperation {

    /**
     * The client is used for versioning and by the update handler; the state provider is used by
     * the entity builder and by the handler.
     */
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Inject
    private ArtifactService service;

    @Inject
    private Conversions conversions;

    @Override
    protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
        // Update the status field, but if it isn't available or status not accepted, error.
        Artifact artifact = service.retrieveArtifact(artifactHandle);
        // Changes are made on a working copy so that updateArtifact can send only the resulting
        // delta.
        ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
        // If no status option matches, this throws, and updateArtifact is never reached.
        setTargetStatusChecked(transitionDelta, workingCopy);
        updateArtifact(workingCopy);
    }

    private void setTargetStatusChecked(TransitionDelta transitionDelta, ArtifactWorkingCopy workingCopy) {
        ValueWithLabel targetStatusOption = getTargetStatusChecked(transitionDelta, workingCopy);
        workingCopy.setAttribute(getBugStatusField(workingCopy), targetStatusOption);
    }

    private void updateArtifact(ArtifactWorkingCopy workingCopy) {
        HpAlmEntityBuilder builder = HpAlmEntityBuilder.create(repository, service, conversions, stateProvider);
        // Versioning is prepared from the working copy's artifact, which already holds the new
        // status.
        HpAlmVersioningSupport versioning =
                HpAlmVersioningSupport.forArtifact(workingCopy.toArtifact(), service, client);
        HpAlmSynchronizationStrategy synchronizationStrategy =
                new HpAlmSynchronizationStrategy(repository, service, workingCopy);
        new HpAlmArtifactUpdateHandler(client, stateProvider, builder, versioning, synchronizationStrategy)
                .updateArtifact(workingCopy.toDelta());
    }

    private ValueWithLabel getTargetStatusChecked(TransitionDelta transitionDelta,
            ArtifactWorkingCopy artifactCopy) {
        // The allowed statuses are taken from the options the service lists for this artifact's
        // status field.
        List<ValueWithLabel> statusOptions = service.listOptions(artifactCopy, getBugStatusField(artifactCopy))
                .toList();

        // Error, the list of value with label must contain the one we know about.
        return statusOptions.stream()
                .filter(o -> o.getId().equals(getTargetStateValue(transitionDelta)))
                .findFirst()
                .orElseThrow(() -> new ConnectorException(
                        MessageFormat.format(
                                "No status option found that matches the transition specified. Target transition option {0}, All Options found {1}.",
                                getTargetStateValue(transitionDelta),
                                statusOptions)));
    }

    private Field<ValueWithLabel> getBugStatusField(ArtifactWorkingCopy workingCpy) {
        return workingCpy.getSchema()
                .getFieldChecked(ArtifactFields.STATUS);
    }

    private String getTargetStateValue(TransitionDelta transitionDelta) {
        // For example, the id "New -> Open" splits into ["New", "Open"], and "Open" is the target.
        // In "A -> B -> C" the target is "B". An id without " -> " fails the check below with an
        // IllegalStateException.
        String id = transitionDelta.toTransition().getId();
        String[] split = id.split(" -> ");
        Preconditions.checkState(split.length >= 2);
        return split[1];
    }

}
