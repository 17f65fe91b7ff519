/*
 * Opens the shared dashboard editor in the active page of the window given to init, then switches
 * it to the page id saved in the commons preference store. It serves both as a plain Action and as
 * a window action delegate: run(IAction) forwards to run(). It does nothing until init has
 * supplied a window with an active page while the platform is running. When no dashboard pages are
 * registered it shows an error dialog instead of opening the editor, and a failed open is logged.
 */
package com.selvovo.client.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.commons.dashboard.ui.DashboardUtilInternal;
import com.selvovo.internal.commons.dashboard.ui.actions.OpenDashboardPulldownAction;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

public class OpenDashboardAction extends Action implements IWorkbenchWindowActionDelegate {
	public static String ID = "com.selvovo.client.actions.start.page";

	private final String label = "Tasktop Home";

	private final String tooltip = "Open to configure and explore Tasktop";

	/**
	 * Set only by init. While it is null, run returns without opening anything, so callers using
	 * this as a plain Action must call init first.
	 */
	private IWorkbenchWindow wbWindow;

	public OpenDashboardAction() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
		wbWindow = window;

	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void run() {
		try {
			IEditorInput input = SharedDashboardEditorInput.getInstance();

			// All three conditions must hold, or the call ends with no dialog and no log entry.
			if (wbWindow != null && wbWindow.getActivePage() != null && Platform.isRunning()) {
				List<IDashboardEditorPageFactory> pages = DashboardUtilInternal.getDashboardPages(null);

				// A null or empty page list leads to the error dialog below rather than to an
				// editor with nothing in it.
				if (pages != null && pages.size() > 0) {
					IEditorPart editor = wbWindow.getActivePage().openEditor(input,
							"com.selvovo.client.ui.shared.page");

					final IPreferenceStore store = TasktopCommonsPlugin.getDefault().getPreferenceStore();
					// The page id saved under the pulldown action's preference key decides which
					// page is brought to the front.
					final String selectedEditorId = store.getString(OpenDashboardPulldownAction.PREF_DEFAULT_PAGE_ID);

					// Only form editors have pages that can be selected by id, so other editors
					// keep whatever page they opened on.
					if (editor != null && editor instanceof FormEditor && selectedEditorId != null) {
						((FormEditor) editor).setActivePage(selectedEditorId);
					}

				} else {
					MessageDialog.openError(WorkbenchUtil.getShell(), "No Dashboards",
							"There are no dashboard pages registered");
				}

			}

		} catch (PartInitException e) {
			// Open failures are only logged, so the user sees no message.
			TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.commons.dashboard.ui",
					"Could not open dashboard", e));
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return TasktopCommonsImages.HOME;
	}

	/**
	 * These getters return fixed values, so calling setText or setToolTipText on this action does
	 * not change what they report.
	 */
	@Override
	public String getText() {
		return label;
	}

	@Override
	public String getToolTipText() {
		return tooltip;
	}

}
