package com.selvovo.internal.client.associations;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to select the type of backlink to add to a task.
 * 
 */
public class BackLinkTypeSelectionDialog extends LinkTypesSelectionDialog {

	public BackLinkTypeSelectionDialog(Shell parentShell, ITask task1, ITask task2, TaskData taskData1,
			TaskData taskData2) {
		super(parentShell, "Select Backlink Type",
				"What type of backlink would you like to create?", task1, task2,
				taskData1, taskData2);
		// The forward-link checkbox cannot be cleared and the backlink row is not shown. Only the
		// first combo's relation is offered.
		setCanDisableForwardLink(false);
		setShowCreateBacklink(false);
	}
}
