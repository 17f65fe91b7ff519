/*
 * Moves a TFS work item to a new state. It loads the item named by the handle and sets
 * System.State to the transition's id. When the transition carries a reason, it also sets
 * System.Reason to the reason's id, then saves.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

public class TfsPerformArtifactTransitionOperation extends PerformArtifactTransitionOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
		// The work item is always read from the server before it is edited.
		Transition transition = transitionDelta.toTransition();
		WorkItemClient client = tfs.get().getWorkItemClient();
		TfsReadWorkItemHandler readWorkItemHandler = new TfsReadWorkItemHandler(client);
		WorkItem workItem = readWorkItemHandler.getWorkItemChecked(artifactHandle);

		// The reason is optional, and a null reason leaves System.Reason as it was.
		ValueWithLabel reason = transition.getAttribute(TfsFieldTemplates.REASON);

		Field tfsStatusField = workItem.getFields().getField("System.State");
		Field tfsReasonField = workItem.getFields().getField("System.Reason");
		tfsStatusField.setValue(transition.getId());
		if (reason != null) {
			tfsReasonField.setValue(reason.getId());
		}
		// The id returned by the save is not needed here.
		TfsWriteWorkItemHandler.saveWorkItem(workItem);
	}

}
