/*
 * Changes an investment's status along one of the fixed transitions and writes the result through
 * a subclass. The transition is resolved from the incoming delta, an optional progress write runs
 * first, then a freshly retrieved working copy gets the new status and is written. Every write
 * goes through updateAndValidateArtifact, which hands the delta to writeInvestment and then
 * verifies it with CaPpmVolatileUpdateVerifier, so a subclass only supplies the write for its
 * artifact type.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.ca.ppm.crud.CaPpmRetrieveArtifactWorkflowOperation.CaPpmTransition;
import com.selvovo.connector.ca.ppm.options.CaPpmListInvestmentProgressOptionsOperation.Progress;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import javax.inject.Inject;

public abstract class CaPpmPerformInvestmentTransitionOperation extends PerformArtifactTransitionOperation {

	@Inject
	protected SoapClient soapClient;

	@Inject
	protected AuthenticationStateProvider authenticationState;

	@Inject
	protected ArtifactService artifactService;

	@Inject
	protected ArtifactOptionsProvider optionsProvider;

	@Override
	protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		// Resolving first means an unknown transition id fails, since valueOf throws, before
		// anything is written.
		CaPpmTransition transition = getCaPpmTransition(transitionDelta);
		updateProgressIfNecessary(artifactHandle, transition);

		// Retrieved again rather than reused, so the status change starts from the artifact as
		// stored after any progress write above.
		ArtifactWorkingCopy workingCopy = retrieveArtifactAsWorkingCopy(artifactHandle);
		applyTransition(workingCopy, transition);
		updateAndValidateArtifact(workingCopy.toDelta());
	}

	private void updateProgressIfNecessary(ArtifactHandle artifactHandle, CaPpmTransition transition) {
		// Only transitions in which an investment progress field needs to be changed are handled here.
		if (requiresProgressChange(transition)) {
			// The progress gets its own write and verification before the status is touched, so
			// for CANCEL_APPROVED the artifact is written twice.
			ArtifactWorkingCopy workingCopy = retrieveArtifactAsWorkingCopy(artifactHandle);
			workingCopy.setAttribute(CaPpmArtifactFields.PROGRESS, Progress.STARTED.toValueWithLabel());
			updateAndValidateArtifact(workingCopy.toDelta());
		}
	}

	// Cancelling an approved investment also sets its progress to Started
	private boolean requiresProgressChange(CaPpmTransition transition) {
		return transition.equals(CaPpmTransition.CANCEL_APPROVED);
	}

	private ArtifactWorkingCopy retrieveArtifactAsWorkingCopy(ArtifactHandle artifactHandle) {
		return artifactService.retrieveArtifact(artifactHandle).createWorkingCopy();
	}

	private void applyTransition(ArtifactWorkingCopy workingCopy, CaPpmTransition transition) {
		workingCopy.setAttribute(ArtifactFields.STATUS, transition.getEndStatus().toValueWithLabel());
	}

	private CaPpmTransition getCaPpmTransition(TransitionDelta transitionDelta) {
		return CaPpmTransition.from(transitionDelta.toTransition());
	}

	/**
	 * Implementing classes should write the {@link ArtifactDelta} for the specific artifact type.
	 */
	protected abstract void writeInvestment(ArtifactDelta delta);

	private void updateAndValidateArtifact(ArtifactDelta delta) {
		// Verification runs after the subclass write, so it checks what was just sent; an
		// exception from either step propagates and stops any later write in performTransition.
		writeInvestment(delta);
		new CaPpmVolatileUpdateVerifier(artifactService).validateArtifact(delta);
	}

}
