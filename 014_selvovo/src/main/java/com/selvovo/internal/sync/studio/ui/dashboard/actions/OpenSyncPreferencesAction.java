/*
 * Opens the preferences dialog on the sync server page with its page list limited to a fixed set
 * of ids. The set covers the sync pages, network and secure storage settings, and several XML
 * editor pages.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class OpenSyncPreferencesAction extends Action {

	/**
	 * Only pages named here are offered in the dialog; a page that must be reachable from this
	 * action has to be added to this array.
	 */
	private static final String[] PREFERENCE_PAGE_IDS = new String[] {
			"com.selvovo.sync.server.ui.preferences", "com.selvovo.sync.server.mail.ui.preferences", //$NON-NLS-1$ //$NON-NLS-2$
			"com.selvovo.sync.web.ui.preferences",//$NON-NLS-1$
			"com.selvovo.sync.server.remotelicenseclient.ui.preferences", //$NON-NLS-1$
			"com.selvovo.sync.server.general.ui.preferences", //$NON-NLS-1$
			"org.eclipse.ui.net.NetPreferences",
			"org.eclipse.equinox.security.ui.storage",
			"org.eclipse.wst.sse.ui.preferences.xml.source",//$NON-NLS-1$
			"org.eclipse.wst.sse.ui.preferences.xml.contentassist",//$NON-NLS-1$
			"org.eclipse.wst.sse.ui.preferences.xml.colors", //$NON-NLS-1$
			"org.eclipse.wst.sse.ui.preferences.xml.templates", //$NON-NLS-1$
			"org.eclipse.wst.sse.ui.preferences.xml.typing", //$NON-NLS-1$
	};

	public OpenSyncPreferencesAction() {
		super(Messages.OpenSyncPreferencesAction_Preferences);
		setId("sync preferences"); //$NON-NLS-1$
		setToolTipText(Messages.OpenSyncPreferencesAction_Open_sync_preferences_tooltip);
	}

	@Override
	public void run() {
		// OPTION_FILTER_LOCKED keeps the dialog's page filter fixed, so the user cannot switch it
		// to show pages outside PREFERENCE_PAGE_IDS.
		PreferenceDialog dialog = PreferencesUtil
				.createPreferenceDialogOn(
						WorkbenchUtil.getShell(),
						"com.selvovo.sync.server.ui.preferences", PREFERENCE_PAGE_IDS, null, PreferencesUtil.OPTION_FILTER_LOCKED);  //$NON-NLS-1$
		dialog.open();
	}

}
