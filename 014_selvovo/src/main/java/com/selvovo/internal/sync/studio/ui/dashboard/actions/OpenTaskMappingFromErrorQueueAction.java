/*
 * Opens the task mapping editor for the error selected in the error queue view, by finding where
 * that error's mapping sits in the current sync model's mapping list. updateSelection enables the
 * action only for a single selected element whose mapping id is non-null, so run can assume
 * exactly one SyncContextModel carrying an id. run scans the list in order and passes the matching
 * position to OpenTaskMappingAction; when no mapping has the id it logs and shows an error
 * instead.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * An action to open a mapping given a selection in the error queue view
 */
public class OpenTaskMappingFromErrorQueueAction extends BaseSelectionListenerAction {

	public OpenTaskMappingFromErrorQueueAction() {
		super(Messages.OpenTaskMappingFromErrorQueueAction_Open_task_mapping);
	}

	@Override
	public void run() {

		// Get mapping ID of selection
		SyncContextModel selectedError = (SyncContextModel) getStructuredSelection().getFirstElement();

		// Get mapping index of selection
		List<TaskMapping> mappings = SyncCore.getTaskSyncModel().getSyncModel().getTaskMapping();

		// OpenTaskMappingAction is constructed with a list position, not an id, so the id is
		// turned into its index. For example, if the third mapping matches, index 2 is passed.
		for (int i = 0; i < mappings.size(); i++) {
			if (selectedError.getTaskMappingId().equals(mappings.get(i).getId())) {
				OpenTaskMappingAction openTaskMappingAction = new OpenTaskMappingAction(i);
				openTaskMappingAction.run();
				// Returning on the first match means the error below is reached only when no
				// mapping in the list carries the id.
				return;
			}
		}
		TasktopUiUtil.logAndDisplayError(
				new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
						Messages.OpenTaskMappingFromErrorQueueAction_Task_mapping_does_not_exist),
				Messages.OpenTaskMappingFromErrorQueueAction_Task_mapping_does_not_exist);
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		// An empty or multiple selection disables the action, as does a single error with no
		// mapping id.
		if (selection.size() == 1) {
			SyncContextModel selectedError = (SyncContextModel) selection.getFirstElement();

			if (selectedError.getTaskMappingId() != null) {
				return true;
			}
		}
		return false;
	}

}
