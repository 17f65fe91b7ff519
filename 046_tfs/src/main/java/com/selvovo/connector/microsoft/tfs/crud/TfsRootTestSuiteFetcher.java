/*
 * Finds the root suite id of a test suite's plan. It takes the parent plan handle from the suite
 * artifact, retrieves that plan through the artifact service, and follows the plan's ROOT_SUITE
 * link to the target's ID.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestPlanRestFields;

import java.text.MessageFormat;

public class TfsRootTestSuiteFetcher {
	private final ArtifactService service;

	public TfsRootTestSuiteFetcher(ArtifactService service) {
		this.service = service;
	}

	public Long getRootTestSuite(Artifact testSuiteArtifact) {
		ArtifactHandle testPlanHandle = TfsTestPlanRestFields.getParentPlan(testSuiteArtifact);
		Artifact parentTestPlan;
		try {
			parentTestPlan = service.retrieveArtifact(testPlanHandle);
		} catch (ArtifactNotFoundException e) {
			// A missing plan is rethrown as a linked-artifact error that keeps the cause; the #
			// pattern prints the id without grouping, so 12345 appears as 12345, not 12,345.
			throw new LinkedArtifactNotFoundException(
					MessageFormat.format("Parent test plan {0,number,#} not found", //
							testPlanHandle.getAttributeChecked(TfsFieldTemplates.ID)), //
					e);
		}
		// ROOT_SUITE must hold an ArtifactLink, or reading it fails.
		return parentTestPlan.getAttributeChecked(TfsFieldTemplates.ROOT_SUITE).getTarget()
				.getAttributeChecked(TfsFieldTemplates.ID);
	}

}
