/*
 * Command handler that runs the dashboard's copy-errors action. It finds the errors part on the
 * active dashboard editor's sync page and pushes that part's viewer selection into the action when
 * the selection is structured. It then runs the action.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.commons.dashboard.ui.editor.SharedDashboardEditor;
import com.selvovo.internal.sync.studio.ui.dashboard.TasktopSyncDashboardPage;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.TasktopSyncErrorsPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class CopyErrorsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Precondition: the active editor must be a SharedDashboardEditor that holds a
		// TasktopSyncDashboardPage under this id; otherwise a cast or a null dereference fails.
		SharedDashboardEditor editor = (SharedDashboardEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActiveEditor();
		TasktopSyncDashboardPage page = (TasktopSyncDashboardPage) editor
				.findPage("com.selvovo.sync.server.ui.dashboard.page"); //$NON-NLS-1$
		TasktopSyncErrorsPart errorsPart = page.getPart().getErrorsPart();
		CopyErrorsAction copyErrors = errorsPart.getCopyErrorQueueAction();
		ISelection selection = errorsPart.getViewer().getSelection();
		// A non-structured selection is not forwarded, so the action runs with whatever selection
		// it last received.
		if (selection instanceof IStructuredSelection) {
			copyErrors.selectionChanged((IStructuredSelection) selection);

		}
		copyErrors.run();
		return null;
	}

}
