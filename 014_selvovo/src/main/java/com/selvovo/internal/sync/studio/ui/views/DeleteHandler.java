/*
 * Keyboard-shortcut handler that looks up the sync task list view in the active workbench page and
 * runs that view's delete action. It acts only when the current selection holds elements of a
 * single kind.
 */
package com.selvovo.internal.sync.studio.ui.views;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Invokes the DeleteAction from a Handle. Used to support delete keyboard
 * shortcut
 */
public class DeleteHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The view is found by its registered id and cast to SyncArtifactsView; findView yields
		// null when no view with that id is open in the page.
		SyncArtifactsView syncArtifactsView = (SyncArtifactsView) window.getActivePage().findView(
				"com.selvovo.sync.tasklist");

		IStructuredSelection selection = (IStructuredSelection) syncArtifactsView.getViewer().getSelection();
		SyncArtifactsView.SelectionType selectionType = new SyncArtifactsView.SelectionType(selection);

		// Runs only when the selection is all tasks or all queries. A task plus a query, or any
		// element of another kind, runs nothing.
		if ((selectionType.selectionIncludesTasks() && !selectionType.selectionIncludesQueries() && !selectionType.selectionIncludesOther())
				|| (selectionType.selectionIncludesQueries() && !selectionType.selectionIncludesTasks() && !selectionType.selectionIncludesOther())) {
			syncArtifactsView.getActions().deleteAction.run();
		}
		return null;
	}

}
