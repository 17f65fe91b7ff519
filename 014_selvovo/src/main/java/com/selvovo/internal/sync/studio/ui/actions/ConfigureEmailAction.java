/*
 * Opens the workbench preferences dialog on the mail preference page. The same page id is passed
 * as the only entry of the displayed-ids filter, so the dialog shows just that page. It works the
 * same way from a view contribution through run(IAction) or directly through run().
 */
package com.selvovo.internal.sync.studio.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ConfigureEmailAction extends Action implements IViewActionDelegate {

    @Override
    public void run(IAction action) {
        run();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    @Override
    public void run() {
        // The null last argument means no data is passed to the opened page.
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(WorkbenchUtil.getShell(),
                "com.selvovo.sync.server.mail.ui.preferences", new String[] { "com.selvovo.sync.server.mail.ui.preferences" }, null);
        dialog.open();
    }

    @Override
    public void init(IViewPart view) {
    }
}
