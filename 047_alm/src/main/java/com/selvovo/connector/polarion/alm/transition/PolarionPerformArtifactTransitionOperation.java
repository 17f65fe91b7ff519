/*
 * Carries out a transition in two steps. First, any fields the caller changed on the transition
 * are written into the artifact. Then the server is asked to run the workflow action whose id
 * matches the transition id. performTransition keeps this order, so the changed values are saved
 * before the action is invoked. An exception from the update stops the action from being
 * performed.
 */
package com.selvovo.connector.polarion.alm.transition;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionWorkItemRetriever;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionPerformWorkflowActionRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionPerformWorkflowActionResponse;

import javax.inject.Inject;

public class PolarionPerformArtifactTransitionOperation extends PerformArtifactTransitionOperation {
	@Inject
	private SoapClient client;

	@Inject
	private AuthenticationStateProvider stateProvider;

	@Inject
	private ArtifactService service;

	@Override
	protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		updateArtifact(artifactHandle, transitionDelta);
		performWorkflowAction(artifactHandle, transitionDelta);
	}

	private void updateArtifact(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		// When no field changed, the retrieve-and-update round trip is skipped and only the
		// workflow action call remains.
		if (shouldUpdateArtifactWithChangedFields(transitionDelta)) {
			// A fresh working copy of the stored artifact receives each changed field's value as
			// held on the transition, and only the resulting delta is sent.
			ArtifactWorkingCopy wc = service.retrieveArtifact(artifactHandle).createWorkingCopy();

			for (Field<?> changedField : transitionDelta.getChangedFields()) {
				updateField(wc, changedField, transitionDelta.toTransition());
			}

			service.updateArtifact(wc.toDelta());
		}
	}

	@VisibleForTesting
    boolean shouldUpdateArtifactWithChangedFields(TransitionDelta transitionDelta) {
        return !transitionDelta.getChangedFields().isEmpty();
    }

	/**
	 * The type parameter ties the field to the value read from the transition, so setAttribute
	 * type-checks without a cast.
	 */
	private <T> void updateField(ArtifactWorkingCopy wc, Field<T> changedField, Transition updatedTransition) {
		wc.setAttribute(changedField, updatedTransition.getAttribute(changedField));

	}

	private void performWorkflowAction(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		// The URI is looked up after the update, using the same client and authentication state.
		String workItemUri = new PolarionWorkItemRetriever(client, stateProvider)
				.lookupInternalUriFromArtifactHandle(artifactHandle);
		PolarionPerformWorkflowActionRequest request = new PolarionPerformWorkflowActionRequest(workItemUri,
				transitionDelta.toTransition().getId());

		// The response is not read. Only the call itself matters here.
		PolarionSoapOperation.createTrackerOperation(client, stateProvider)
						.execute(request, PolarionPerformWorkflowActionResponse.class);
	}
}
