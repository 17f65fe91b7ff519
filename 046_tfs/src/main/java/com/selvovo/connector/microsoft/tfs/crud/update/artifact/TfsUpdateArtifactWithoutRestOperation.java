/*
 * Applies an artifact update through the TFS SDK's WorkItemClient rather than REST. The
 * ConditionalOperation annotation ties it to TfsWorkItemCreateAndUpdateWithoutRestPredicate. One
 * client, taken from the current team project collection, is shared by three steps: reading the
 * work item, converting links while the delta is applied, and writing the result. The same
 * WorkItem object flows from the read handler through the converter to the write handler, so those
 * steps must run in that order.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemCreateAndUpdateWithoutRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsWriteWorkItemHandler;

import javax.inject.Inject;

@ConditionalOperation(TfsWorkItemCreateAndUpdateWithoutRestPredicate.class)
public class TfsUpdateArtifactWithoutRestOperation extends UpdateArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected void updateArtifact(ArtifactDelta delta) {
		// The artifact view of the delta is what the read handler uses to locate the existing work
		// item.
		updateWorkItem(tfs.get().getWorkItemClient(), delta, delta.toArtifact());
	}

	private void updateWorkItem(WorkItemClient client, ArtifactDelta delta, Artifact artifact) {
		TfsReadWorkItemHandler readWorkItemHandler = new TfsReadWorkItemHandler(client);
		WorkItem workItem = readWorkItemHandler.getWorkItemChecked(artifact);
		// Link conversion is wired to the same client, so linked items are resolved against the
		// collection holding this work item.
		new TfsArtifactConverter(service, optionsProvider, workItem, repositoryStateProvider)
				.usingArtifactLinksConverter(client).toWorkItem(delta);

		TfsWriteWorkItemHandler writeWorkItemHandler = new TfsWriteWorkItemHandler(client);
		// The comments delta travels separately from the field changes that toWorkItem applied to
		// workItem.
		writeWorkItemHandler.update(workItem, delta.getCommentsDelta());
	}
}
