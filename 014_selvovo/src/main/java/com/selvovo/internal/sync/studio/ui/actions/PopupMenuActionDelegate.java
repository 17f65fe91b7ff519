/*
 * Routes popup menu runs and selection changes to one of three long-lived actions, chosen by the
 * id of the IAction the workbench passes in. selectionChanged hands structured selections to the
 * matching action, so a later run for the same id acts on that selection. Ids that match none of
 * the three are ignored.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Routes actions from the popup menu to the matching action
 */
public class PopupMenuActionDelegate implements IObjectActionDelegate {

	/**
	 * Two instances of the same class, told apart only by the id and label given here; these ids
	 * must match the ones checked in run and selectionChanged.
	 */
	private final MarkForSyncAction markForSyncAction = new MarkForSyncAction(
			"com.selvovo.sync.ui.MarkForSyncAction", Messages.MarkForSyncAction_MarkSync); //$NON-NLS-1$
	private final MarkForSyncAction markAllForSyncAction = new MarkForSyncAction(
			"com.selvovo.sync.ui.MarkAllForSyncAction", Messages.MarkAllForSyncAction_MarkSync); //$NON-NLS-1$
	private final OpenTaskDataEditorAction openTaskDataEditorAction = new OpenTaskDataEditorAction();

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// nothing to do.
	}

	@Override
	public void run(IAction action) {
		if ("com.selvovo.sync.ui.MarkForSyncAction".equals(action.getId())) { //$NON-NLS-1$
			markForSyncAction.run();
		} else if ("com.selvovo.sync.ui.MarkAllForSyncAction".equals(action.getId())) { //$NON-NLS-1$
			markAllForSyncAction.run();
		} else if (OpenTaskDataEditorAction.ID.equals(action.getId())) {
			openTaskDataEditorAction.run();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A selection that is not structured is not forwarded, so the action keeps the selection
		// it last received.
		if (selection instanceof IStructuredSelection) {
			// propagate to appropriate action
			if ("com.selvovo.sync.ui.MarkForSyncAction".equals(action.getId())) { //$NON-NLS-1$
				markForSyncAction.selectionChanged((IStructuredSelection) selection);
			} else if ("com.selvovo.sync.ui.MarkAllForSyncAction".equals(action.getId())) { //$NON-NLS-1$
				markAllForSyncAction.selectionChanged((IStructuredSelection) selection);
			} else if (OpenTaskDataEditorAction.ID.equals(action.getId())) {
				openTaskDataEditorAction.selectionChanged((IStructuredSelection) selection);
			}
		}
	}
}
