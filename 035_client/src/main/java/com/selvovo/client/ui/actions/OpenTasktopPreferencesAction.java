/*
 * Opens the workbench preferences dialog with the default page id from the client utility
 * preselected.
 */
package com.selvovo.client.ui.actions;

import com.selvovo.client.core.TasktopUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class OpenTasktopPreferencesAction extends Action {

	public OpenTasktopPreferencesAction() {
		super("Preferences...");
		setId("tasktop preferences");
		setToolTipText("Open Tasktop Preferences");
	}

	@Override
	public void run() {
		String pageId = TasktopUtil.getDefaultPreferencePageId();
		// With no shell, filter or data given, the dialog finds its own parent and lists every
		// page.
		PreferenceDialog dlg = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
		dlg.open();
	}
}
