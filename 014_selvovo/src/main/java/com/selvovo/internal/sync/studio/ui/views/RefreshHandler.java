/*
 * Keyboard-shortcut handler that finds the sync task list view by id and runs its refresh action
 * on the current selection.
 */
package com.selvovo.internal.sync.studio.ui.views;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Invokes the RefreshAction from a Handle. Used to support refresh keyboard
 * shortcut
 */
public class RefreshHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		SyncArtifactsView syncArtifactsView = (SyncArtifactsView) window.getActivePage().findView(
				"com.selvovo.sync.tasklist");
		// Unlike the delete and properties handlers, this applies no selection filter, so mixed
		// selections refresh every task and query in them.
		syncArtifactsView.getActions().refreshAction.run();
		return null;
	}

}
