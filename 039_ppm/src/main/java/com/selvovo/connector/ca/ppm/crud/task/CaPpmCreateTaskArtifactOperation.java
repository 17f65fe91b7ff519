/*
 * Handles task creation, and its annotation limits it to artifacts that CaPpmIsTask accepts.
 * fetchObject looks up the task by its formatted id as a partial record and may return null.
 * createObject hands the whole delta to a task writer, combining the injected repository and
 * repository state with the inherited client, service, auth and options.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsTask.class)
public class CaPpmCreateTaskArtifactOperation extends CaPpmAbstractCreateArtifactOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repoState;

	@Nullable
	@Override
	protected CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		return new CaPpmTasksFetcher(soapClient, authState).fetchPartialTask(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		// A new writer is built on each call, so no writer state carries over between creations.
		new CaPpmTaskWriter(soapClient, service, repository, authState, repoState, optionsProvider)
				.createArtifact(delta);

	}
}
