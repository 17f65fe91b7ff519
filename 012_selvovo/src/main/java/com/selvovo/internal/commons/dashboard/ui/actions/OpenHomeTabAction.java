/*
 * Opens the shared dashboard editor on one page supplied by a page factory. The label, tooltip,
 * image and id are all read from the factory when asked. run reuses the single cached editor input
 * for this editor id, so repeated runs bring back the same editor and switch it to the factory's
 * page.
 */
package com.selvovo.internal.commons.dashboard.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

public class OpenHomeTabAction extends Action implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow wbWindow;

	private final IDashboardEditorPageFactory factory;

	private final String editorId;

	private final String editorName;

	private final ImageDescriptor image;

	public OpenHomeTabAction(String editorId, String editorName, ImageDescriptor image,IDashboardEditorPageFactory factory, IWorkbenchWindow window) {
		this.editorId = editorId;
		this.editorName = editorName;
		this.image = image;
		this.factory = factory;
		this.wbWindow = window;
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.wbWindow = window;
	}

	/**
	 * The delegate entry point forwards to run(), so the delegate path and the plain action path
	 * behave the same.
	 */
	public void run(IAction action) {
		run();
	}

	@Override
	public void run() {

		try {
			IEditorInput input = SharedDashboardEditorInput.getInstance(editorId, editorName, image);
			// The input is fetched before this check, so even an early return leaves an input
			// cached for this editor id. With no window or no active page, nothing opens.
			if (wbWindow == null || wbWindow.getActivePage() == null) {
				return;
			}

			// Opening is skipped when the OSGi platform is not running.
			if (Platform.isRunning()) {
				// Opens under a fixed editor id and casts the result to SharedDashboardEditor. The
				// page is then selected by the factory's editor id.
				IEditorPart openEditor = wbWindow.getActivePage().openEditor(input, "com.selvovo.client.ui.shared.page");
				((SharedDashboardEditor) openEditor).setActivePage(getId());
			}

		} catch (PartInitException e) {
			// A failure to open is logged as an error status, not rethrown.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.dashboard.ui",
					"Could not open dashboard", e));
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * The factory's editor id, which also names the page selected in run.
	 */
	public String getId() {
		return factory.getEditorId();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return factory.getTabImage();
	}

	@Override
	public String getText() {
		return factory.getOpenActionLabel();
	}

	@Override
	public String getToolTipText() {
		return factory.getDescription();
	}
}
