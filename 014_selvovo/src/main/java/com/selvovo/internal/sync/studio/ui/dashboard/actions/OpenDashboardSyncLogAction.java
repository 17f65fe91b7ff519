/*
 * Opens the sync log editor for the task behind a sync context and scrolls it to the newest entry.
 * updateSelection accepts only a selection of exactly one SyncContextModel with a source URL and
 * keeps it in contexts. run() opens the log for that one context. runWithSelection ignores the
 * stored state and opens a log for every SyncContextModel in the selection it is given. Both paths
 * go through runWithUrl, which turns the URL into a task and reports an error when no task is
 * found.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.editors.synclog.SyncLogEditor;
import com.selvovo.internal.sync.studio.ui.editors.synclog.SyncLogEditorInput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenDashboardSyncLogAction extends BaseSelectionListenerAction {

	/**
	 * Holds at most one context: null before the first selection, empty after a rejected one.
	 */
	private List<SyncContextModel> contexts;

	public OpenDashboardSyncLogAction() {
		super(Messages.OpenDashboardSyncLogAction_Open);
		setText(Messages.OpenDashboardSyncLogAction_Open);
		setToolTipText(getText());
		setImageDescriptor(TasktopSyncServerImages.SYNC_LOG);

	}

	@Override
	public void run() {
		// Guards the state left by a rejected or missing selection, so run() then does nothing.
		if (contexts == null || contexts.size() == 0) {
			return;
		}
		SyncContextModel syncContext = contexts.get(0);
		String url = syncContext.getSourceUrl();
		runWithUrl(url);
	}

	public void runWithSelection(IStructuredSelection selection) {
		for (Iterator<?> iter = selection.iterator(); iter.hasNext();) {
			Object obj = iter.next();

			if (obj instanceof SyncContextModel) {
				String url = ((SyncContextModel) obj).getSourceUrl();
				runWithUrl(url);

			}
		}
	}

	private void runWithUrl(String taskUrl) {
		ITask task = TasksUiInternal.getTaskByUrl(taskUrl);
		// An unknown URL is logged and shown to the user with the URL bound into the message; no
		// editor is opened.
		if (task == null) {
			TasktopUiUtil.logAndDisplayError(
					new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", NLS.bind( //$NON-NLS-1$
							Messages.OpenDashboardSyncLogAction_ErrorNoTask, taskUrl)),
					NLS.bind(Messages.OpenDashboardSyncLogAction_ErrorNoTask, taskUrl));
			return;
		}
		try {
			SyncLogEditorInput input = SyncUiUtils.createSyncLogEditorInput(task);
			// The editor is opened first, then looked up by the same input to get its instance,
			// because it must exist before showLatestEntry can be called. Any exception in these
			// steps is caught below and reported.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(input, "com.selvovo.internal.sync.server.ui.editors.synclog.SyncLogEditor"); //$NON-NLS-1$
			SyncLogEditor editor = (SyncLogEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findEditor(input);
			editor.showLatestEntry();
		} catch (Exception e) {
			TasktopUiUtil.logAndDisplayError(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
					Messages.OpenDashboardSyncLogAction_Error, e), NLS.bind(Messages.OpenDashboardSyncLogAction_Error,
					taskUrl));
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

		// A selection of two contexts, or one without a source URL, clears the list and returns
		// false, so run() has nothing to open.
		if (contexts.size() == 1) {
			SyncContextModel syncContext = contexts.get(0);
			if (syncContext.getSourceUrl() != null) {
				return true;
			}
		}
		contexts.clear();
		return false;
	}

}
