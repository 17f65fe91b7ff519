/*
 * Creates a work item through the TFS client library's WorkItemClient instead of REST.
 * createArtifact gets the client from the team project collection provider. A write handler then
 * makes a new work item for the artifact, and TfsArtifactConverter fills it from the delta, with a
 * links converter bound to the same client. Finally the handler's create call saves it and yields
 * the id used in the handle.
 */
package com.selvovo.connector.microsoft.tfs.crud.create.artifact;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemCreateAndUpdateWithoutRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.crud.TfsWriteWorkItemHandler;

import javax.inject.Inject;

/**
 * Selected by TfsWorkItemCreateAndUpdateWithoutRestPredicate, so this class and the REST variant
 * are chosen by separate predicates.
 */
@ConditionalOperation(TfsWorkItemCreateAndUpdateWithoutRestPredicate.class)
public class TfsCreateArtifactWithoutRestOperation extends CreateArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {

		Artifact artifact = input.toArtifact();

		// A fresh WorkItemClient is taken from the current team project collection on each create.
		// It is shared by the write handler and the links converter.
		WorkItemClient client = tfs.get().getWorkItemClient();
		return createWorkItemAndReturnHandle(input, artifact, client);
	}

	private ArtifactHandle createWorkItemAndReturnHandle(ArtifactDelta input, Artifact artifact, WorkItemClient client) {
		Long id = createWorkItemAndReturnId(input, artifact, client);

		return new TfsArtifactHandleBuilder(newHandleBuilder())
				.withArtifact(artifact, optionsProvider)
				.withId(id)
				.build();

	}

	private Long createWorkItemAndReturnId(ArtifactDelta input, Artifact artifact, WorkItemClient client) {
		TfsWriteWorkItemHandler writeHandler = new TfsWriteWorkItemHandler(client);
		// the new work item has no id until it is created
		WorkItem workItem = writeHandler.newWorkItemForEntity(artifact);

		// The converter writes into the same WorkItem instance that the handler later saves.
		// Because of this, toWorkItem must run before create, or the saved item would lack the
		// delta's values.
		TfsArtifactConverter converter = new TfsArtifactConverter(service, optionsProvider, workItem,
				repositoryStateProvider)
				.usingArtifactLinksConverter(client);
		converter.toWorkItem(input);
		// The cast widens the handler's numeric result so it can be boxed as a Long.
		return (long) writeHandler.create(workItem);
	}
}
