package com.selvovo.commons.dashboard.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.internal.commons.dashboard.ui.DashboardUtilInternal;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Opens the shared dashboard editor for one editor ID. It can also select one page by ID after the
 * editor opens.
 */
public class OpenDashboardAction extends ActionDelegate implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	private final String selectedPageId;

	private final String editorId;

	private final String editorName;

	private final ImageDescriptor image;

	private boolean shouldShowToolBar;

	/**
	 * Constructor
	 * 
	 * @param editorId
	 *            The ID of the editor that will be opened when the action is run
	 * @param editorName
	 *            Name of the editor that will be used
	 */
	public OpenDashboardAction(String editorId, String editorName, ImageDescriptor image) {
		// Without a page ID, the editor keeps whatever page it activates by default.
		this(editorId, editorName, null, image);
	}

	/**
	 * Constructor
	 * 
	 * @param editorId
	 *            The ID of the editor that will be opened when the action is run
	 * @param editorName
	 *            Name of the editor that will be used
	 * @param pageId
	 *            The ID of the page in the editor that should be selected
	 */
	public OpenDashboardAction(String editorId, String editorName, String pageId, ImageDescriptor image) {
		super();
		this.editorName = editorName;
		this.selectedPageId = pageId;
		this.editorId = editorId;
		this.image = image;
		////dont show toolbar for the shared within the dashboard; only show if used standalone
		this.shouldShowToolBar = true;
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	public void dispose() {
		// do nothing
	}

	@Override
	public void run(IAction action) {
		try {
			IEditorInput input = SharedDashboardEditorInput.getInstance(editorId, editorName, image);
			// Does nothing, with no message, when init was not called with a window, when no page
			// is active, or when the platform is not running.
			if (window != null && window.getActivePage() != null && Platform.isRunning()) {

				//pass adhoc value to the shared editor to determine if its stand alone or within the dashboard
				//otherwise it would show its own toolbar
				if (input instanceof SharedDashboardEditorInput) {
					((SharedDashboardEditorInput) input).setShouldShowToolBar(shouldShowToolBar);
				}

				// An editor ID with no contributed pages shows an error dialog instead of opening
				// an empty editor.
				List<IDashboardEditorPageFactory> readDashboardPages = DashboardUtilInternal
						.getDashboardPages(editorId);
				if (readDashboardPages != null && readDashboardPages.size() > 0) {
					IEditorPart editorPart = window.getActivePage().openEditor(input,
							SharedDashboardEditor.ID_EDITOR);
					// The page is selected only after openEditor returns a FormEditor. A null page
					// ID leaves the default page.
					if (editorPart != null && editorPart instanceof FormEditor && selectedPageId != null) {
						((FormEditor) editorPart).setActivePage(selectedPageId);
					}
				} else {
					// if no pages then display a error
					MessageDialog
							.openError(
									WorkbenchUtil.getShell(),
									com.selvovo.internal.commons.dashboard.ui.actions.Messages.OpenDashboardPulldownAction_No_Dashboards,
									com.selvovo.internal.commons.dashboard.ui.actions.Messages.OpenDashboardPulldownAction_no_dashboard_pages);
				}
			}
		} catch (PartInitException e) {
			// Only PartInitException is caught here. Other runtime exceptions from opening the
			// editor propagate to the caller.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.dashboard.ui", //$NON-NLS-1$
					"Could not open dashboard", e)); //$NON-NLS-1$
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}

	/**
	 * The flag is copied onto the editor input on each run, so it must be set before run() to take
	 * effect.
	 */
	protected void setShouldShowToolBar(boolean shouldShowToolBar) {
		this.shouldShowToolBar = shouldShowToolBar;
	}

}
