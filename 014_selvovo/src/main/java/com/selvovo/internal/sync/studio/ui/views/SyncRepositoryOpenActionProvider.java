/*
 * Binds the sync element open action to the navigator's global Open handler and keeps its
 * enablement in line with the viewer selection. It adds nothing to the context menu.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.selvovo.internal.sync.studio.ui.actions.OpenSyncElementAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;

public class SyncRepositoryOpenActionProvider extends CommonActionProvider {

	private final OpenSyncElementAction openAction;

	public SyncRepositoryOpenActionProvider() {
		openAction = new OpenSyncElementAction();
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, openAction);
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		// no contribution
	}

	@Override
	public void updateActionBars() {
		// After the superclass update, the current selection is passed to the action so its
		// enablement follows it. The cast requires the viewer to return a StructuredSelection.
		super.updateActionBars();
		// Update enablement
		openAction.selectionChanged((StructuredSelection) getActionSite().getStructuredViewer().getSelection());
	}
}
