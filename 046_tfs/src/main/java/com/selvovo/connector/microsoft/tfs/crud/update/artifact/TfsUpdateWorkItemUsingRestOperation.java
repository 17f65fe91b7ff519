/*
 * Applies a work item's whole delta in one call to a TfsWorkItemRestUpdater. The updater is built
 * from the injected REST client, repository and conversions, and the operation is guarded by
 * TfsWorkItemUpdateWithRestPredicate.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemUpdateWithRestPredicate;
import com.selvovo.connector.microsoft.tfs.crud.TfsWorkItemRestUpdater;

import javax.inject.Inject;

/**
 * Updates work items through the REST API using {@link TfsWorkItemRestUpdater}.
 */
@ConditionalOperation(TfsWorkItemUpdateWithRestPredicate.class)
public class TfsUpdateWorkItemUsingRestOperation extends UpdateArtifactOperation {
	@Inject
	private Conversions conversions;
	@Inject
	private RestClient restClient;
	@Inject
	private ArtifactRepository repository;

	@Override
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		// A new updater is built for each update, so no updater state carries over between calls.
		new TfsWorkItemRestUpdater(restClient, repository, conversions).updateArtifact(delta);
	}
}
