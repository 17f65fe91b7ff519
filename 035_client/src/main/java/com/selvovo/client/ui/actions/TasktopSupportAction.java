/*
 * Looks through the registered dashboard page factories for one with a fixed editor id. If one
 * matches, it opens that page as a home tab in the active workbench window and stops. Otherwise it
 * shows an information dialog asking the user to send a support request. run(IAction) forwards to
 * run(), and the delegate callbacks init, dispose and selectionChanged do nothing.
 */
package com.selvovo.client.ui.actions;

import com.selvovo.client.ui.TasktopImages;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.internal.commons.dashboard.ui.DashboardUtilInternal;
import com.selvovo.internal.commons.dashboard.ui.actions.OpenHomeTabAction;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class TasktopSupportAction extends Action implements IWorkbenchWindowActionDelegate {
	public static final String ID = "com.selvovo.client.action.reportbug";

	private static final String LABEL = "Tasktop Support";

	public static final String TASKTOP_SUPPORT_ATTRIBUTE_ID = "com.selvovo.support.bug";

	public TasktopSupportAction() {
		super();
		setText(LABEL);
		setId(ID);
		setImageDescriptor(TasktopImages.TASKTOP_OVERVIEW);
		// Copies the label set two lines above, so the tooltip and the text match.
		setToolTipText(getText());
	}

	public TasktopSupportAction(String description, boolean isTasktopBug, IStatus status) {
		this();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void run() {
		List<IDashboardEditorPageFactory> pages = DashboardUtilInternal.getDashboardPages(null);
		// The first factory whose editor id matches wins; the return keeps the fallback dialog
		// from showing after the tab opens.
		for (IDashboardEditorPageFactory iDashboardEditorPageFactory : pages) {
			if ("com.selvovo.com.client.community.page".equals(iDashboardEditorPageFactory.getEditorId())) {
				IAction openHomeTabAction = new OpenHomeTabAction(null, null, null, iDashboardEditorPageFactory,
						PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				openHomeTabAction.run();
				return;
			}
		}

		// Reached only when no factory matches, which includes an empty page list.
		MessageDialog
				.openInformation(WorkbenchUtil.getShell(), LABEL, "Please submit a support request to support@helpdesk.example");
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
