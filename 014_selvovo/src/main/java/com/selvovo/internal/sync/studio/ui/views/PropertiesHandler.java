package com.selvovo.internal.sync.studio.ui.views;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Invokes the PropertiesAction from a Handle. Used to support properties keyboard
 * shortcut
 */
public class PropertiesHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Expects the view with this id to be open in the active page.
		SyncArtifactsView syncArtifactsView = (SyncArtifactsView) window.getActivePage().findView(
				"com.selvovo.sync.tasklist");

		IStructuredSelection selection = (IStructuredSelection) syncArtifactsView.getViewer().getSelection();
		SyncArtifactsView.SelectionType selectionType = new SyncArtifactsView.SelectionType(selection);

		// Edit Query should only be enabled if selection is restricted to queries
		if (selectionType.selectionIncludesQueries() && !selectionType.selectionIncludesTasks()
				&& !selectionType.selectionIncludesOther()) {
			// The action itself edits only the first selected element.
			syncArtifactsView.getActions().propertiesAction.run();
		}
		return null;
	}

}
