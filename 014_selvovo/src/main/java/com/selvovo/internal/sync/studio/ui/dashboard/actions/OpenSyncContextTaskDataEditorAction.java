/*
 * Opens the task-data editor for one side of a selected sync context; the side is fixed by the
 * isSource constructor flag, true for the source URL and false for the proxy URL. updateSelection
 * enables the action only for exactly one SyncContextModel whose chosen URL is non-null.
 * runWithSelection turns that URL into a task and passes it to the inherited openTaskData.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskDataEditorAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

public class OpenSyncContextTaskDataEditorAction extends OpenTaskDataEditorAction {

	private final boolean isSource;
	private List<SyncContextModel> contexts;

	public OpenSyncContextTaskDataEditorAction(boolean isSource) {
		super(Messages.OpenSyncContextTaskDataEditorAction_Open);
		this.isSource = isSource;
		// The label given to super is replaced with a side-specific text, and the tooltip copies
		// it.
		setText(getText(isSource));
		setToolTipText(getText());
	}

	private static String getText(boolean isSource) {
		if (isSource) {
			return Messages.OpenSyncContextTaskDataEditorAction_Open_source_data;
		}
		return Messages.OpenSyncContextTaskDataEditorAction_Open_target_data;
	}

	@Override
	protected void runWithSelection(Object selectedObject) {
		if (selectedObject instanceof SyncContextModel) {
			SyncContextModel syncContext = (SyncContextModel) selectedObject;
			String url;
			// The same flag that set the label picks the URL, so the label and the opened side
			// always match.
			if (isSource) {
				url = syncContext.getSourceUrl();
			} else {
				url = syncContext.getProxyUrl();
			}
			ITask taskToOpen = TasksUiInternal.getTaskByUrl(url);
			// A URL that resolves to no task is logged and shown with the URL bound in, and
			// nothing is opened.
			if (taskToOpen == null) {
				TasktopUiUtil.logAndDisplayError(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", NLS.bind( //$NON-NLS-1$
								Messages.OpenSyncContextTaskDataEditorAction_Error_no_task, url)),
						NLS.bind(Messages.OpenSyncContextTaskDataEditorAction_Error_no_task, url));
				return;
			}
			openTaskData(taskToOpen);
		}
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		contexts = new ArrayList<SyncContextModel>();

		for (Iterator<?> iter = selection.iterator(); iter.hasNext();) {
			Object obj = iter.next();

			if (obj instanceof SyncContextModel) {
				contexts.add((SyncContextModel) obj);
			}
		}

		if (contexts.size() == 1) {
			SyncContextModel syncContext = contexts.get(0);
			// && binds tighter than ||, so this reads: (source URL set and isSource) or (proxy URL
			// set and not isSource).
			if (syncContext.getSourceUrl() != null && isSource || syncContext.getProxyUrl() != null && !isSource) {
				return true;
			}
		}
		return false;
	}

}
