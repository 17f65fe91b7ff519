/*
 * Creates a TFS work item from an artifact delta and returns a handle that identifies it. The
 * write handler makes a new work item for the artifact, and the full converter copies the delta's
 * values into it. The write handler then saves it along with the delta's comments, and the
 * returned id plus the artifact's collection attribute form the handle.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

public class TfsCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;
	@Inject
	private ArtifactService service;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {
		WorkItemClient client = tfs.get().getWorkItemClient();
		TfsWriteWorkItemHandler writeHandler = new TfsWriteWorkItemHandler(client);
		WorkItem workItem = writeHandler.newWorkItemForEntity(input.toArtifact());

		TfsArtifactConverter converter = TfsArtifactConverter.fullConverter(service, client);
		converter.toWorkItem(input, workItem);
		// Passes the delta's comments along with the converted work item and receives the new work
		// item id as an int.
		int newWorkItemId = writeHandler.write(workItem, input.getCommentsDelta());

		return toHandle(input.toArtifact(), newWorkItemId);
	}

	private ArtifactHandle toHandle(Artifact artifact, int workItemId) {
		ArtifactHandleBuilder handleBuilder = newHandleBuilder();
		// The artifact must carry a COLLECTION value, and it is cast to ValueWithLabel.
		handleBuilder.setAttribute(TfsFieldTemplates.COLLECTION,
				(ValueWithLabel) artifact.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		// The id is widened to long, for example 42 becomes 42L, because the ID attribute holds a
		// Long, as the delete and transition operations expect.
		handleBuilder.setAttribute(TfsFieldTemplates.ID, (long) workItemId);

		return handleBuilder.create();
	}

}
