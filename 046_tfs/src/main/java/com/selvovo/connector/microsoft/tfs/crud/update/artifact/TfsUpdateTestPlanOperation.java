/*
 * Updates a test plan by passing the whole delta to TfsWorkItemRestUpdater built from the injected
 * client, repository and conversions. Unlike the test case operation, it sends no test-specific
 * requests.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestPlanTypePredicate;
import com.selvovo.connector.microsoft.tfs.crud.TfsWorkItemRestUpdater;

import javax.inject.Inject;

@ConditionalOperation(TfsTestPlanTypePredicate.class)
public class TfsUpdateTestPlanOperation extends UpdateArtifactOperation {
	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		// A new updater is built on every call, with the repository injected directly rather than
		// taken from ArtifactService.
		new TfsWorkItemRestUpdater(restClient, repository, conversions).updateArtifact(delta);
	}
}
