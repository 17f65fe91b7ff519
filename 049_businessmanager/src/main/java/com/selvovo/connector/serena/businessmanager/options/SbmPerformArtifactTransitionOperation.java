/*
 * Performs a workflow transition on an existing artifact by sending one transition request to the
 * remote service. SbmTransitionItemBuilder builds the item payload from the artifact handle and
 * the transition delta. The transition id is read separately from the delta's transition through
 * the conversions and set on the request before the call.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.serena.businessmanager.crud.SbmTransitionItemBuilder;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.TransitionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.TransitionItemRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.TransitionItemResponse;

import javax.inject.Inject;

public class SbmPerformArtifactTransitionOperation extends PerformArtifactTransitionOperation {

    @Inject
    private SoapClient client;

    @Inject
    private Conversions conversions;

    protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
        SbmTransitionItemBuilder solutionBuilder = new SbmTransitionItemBuilder(artifactHandle, transitionDelta,
                conversions);
        TTItem item = solutionBuilder.build();
        TransitionItemRequest request = new TransitionItemRequest(item);
        // checkNotNull makes a transition whose ID cannot be converted fail with
        // NullPointerException before any request is sent.
        String transitionId = Preconditions.checkNotNull(conversions.forEntity(transitionDelta.toTransition())
                .convertValueOf(TransitionFields.ID).to(String.class));

        request.setTransition(new TransitionIdentifier(transitionId));
        // The returned response is not inspected.
        client.doCall("sbmappservices72", TransitionItemResponse.class, request);
    }

}
