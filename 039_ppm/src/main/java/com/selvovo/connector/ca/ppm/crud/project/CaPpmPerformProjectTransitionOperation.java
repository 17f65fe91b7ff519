/*
 * Performs a project state transition by supplying the project writer as the write step of the
 * shared investment transition operation.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmPerformInvestmentTransitionOperation;

/**
 * Perform a state transition on a Project Artifact in CA PPM.
 */
@ConditionalOperation(CaPpmIsProject.class)
public class CaPpmPerformProjectTransitionOperation extends CaPpmPerformInvestmentTransitionOperation {
	@Override
	protected void writeInvestment(ArtifactDelta delta) {
		// The base class exposes the service and authentication state as artifactService and
		// authenticationState.
		CaPpmProjectWriter handler = new CaPpmProjectWriter(soapClient, artifactService, authenticationState,
				optionsProvider);
		handler.writeProject(delta);
	}
}
