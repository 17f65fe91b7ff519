/*
 * Runs a workflow transition on a Mingle card: the transition delta, the handle and the
 * conversions are turned into a transition post, and that post's own id selects the transition
 * execution resource it is sent to.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePostTransition;

import javax.inject.Inject;

public class MinglePerformArtifactTransitionOperation extends PerformArtifactTransitionOperation {
    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Blocking
    @Override
    protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta delta) {
        MinglePostTransition transition = new MingleTransitionBuilder(delta, artifactHandle, conversions).build();
        // The id becomes a path segment, e.g. id 12 targets "transition_executions/12.xml", with
        // the built transition as the request body.
        String transitionId = transition.getTransitionId();
        client.createPost("projects/{#project}/transition_executions/" + transitionId + ".xml").execute(Void.class,
                transition);
    }

}
