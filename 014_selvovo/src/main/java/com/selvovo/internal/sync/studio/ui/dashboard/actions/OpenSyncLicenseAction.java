/*
 * Opens the preferences dialog on the sync server page; passing the same id as the start page and
 * as the only shown page limits the dialog to that single page.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class OpenSyncLicenseAction extends Action {

	@Override
	public void run() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(WorkbenchUtil.getShell(),
				"com.selvovo.sync.server.ui.preferences", //$NON-NLS-1$
				new String[] { "com.selvovo.sync.server.ui.preferences" }, //$NON-NLS-1$
				null);
		dialog.open();
	}

}
