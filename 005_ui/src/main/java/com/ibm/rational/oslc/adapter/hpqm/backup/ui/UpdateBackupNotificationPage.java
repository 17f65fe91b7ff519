/*
 * Supplies the update texts, including a backup action notice that the base page shows in bold red
 * below the main notice.
 */
package com.ibm.rational.oslc.adapter.hpqm.backup.ui;

import com.ibm.rational.oslc.adapter.hpqm.backup.ui.internal.Messages;

/**
 * Uses the inherited default title, like the uninstall page.
 */
public class UpdateBackupNotificationPage extends AbstractBackupNotificationPage {

	@Override
	public String getNotificationText() {
		return Messages.getString("UpdateBackupNotificationPage.notificationText"); //$NON-NLS-1$
	}
	
	@Override
	public String getBackupActionText() {
		return Messages.getString("UpdateBackupNotificationPage.backupActionText"); //$NON-NLS-1$
	}

	@Override
	public String getServerStoppedWarningText() {
		return Messages.getString("UpdateBackupNotificationPage.serverStoppedWarningText");
	}
	
}
