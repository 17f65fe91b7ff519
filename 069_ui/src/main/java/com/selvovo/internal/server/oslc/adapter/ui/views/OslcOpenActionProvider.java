/*
 * Plugs the open action into a Common Navigator view: it is bound as the global Open handler, and
 * each action-bar update hands it the viewer's current selection. No context-menu entries are
 * added.
 */
package com.selvovo.internal.server.oslc.adapter.ui.views;

import com.selvovo.internal.server.oslc.adapter.ui.actions.OpenOSLCElementAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionConstants;

public class OslcOpenActionProvider extends CommonActionProvider {

    private final OpenOSLCElementAction openAction;

    public OslcOpenActionProvider() {
        super();
        this.openAction = new OpenOSLCElementAction();
    }

    @Override
    public void fillActionBars(IActionBars actionBars) {
        actionBars.setGlobalActionHandler(ICommonActionConstants.OPEN, openAction);
    }

    @Override
    public void fillContextMenu(IMenuManager menuManager) {
    }

    @Override
    public void updateActionBars() {
        super.updateActionBars();
        // The cast assumes the navigator viewer returns a StructuredSelection.
        openAction.selectionChanged((StructuredSelection) getActionSite().getStructuredViewer().getSelection());
    }
}
