/*
 * Supplies the uninstall texts; it adds no backup action notice, so that red label is never
 * created.
 */
package com.ibm.rational.oslc.adapter.hpqm.backup.ui;

import com.ibm.rational.oslc.adapter.hpqm.backup.ui.internal.Messages;

/**
 * Relies on the base class's no-argument constructor for the page title.
 */
public class UninstallBackupNotificationPage extends AbstractBackupNotificationPage {

	@Override
	public String getNotificationText() {
		return Messages.getString("UninstallBackupNotificationPage.notificationText"); //$NON-NLS-1$
	}

	@Override
	public String getBackupActionText() {
		return null;
	}

	@Override
	public String getServerStoppedWarningText() {
		return Messages.getString("UninstallBackupNotificationPage.serverStoppedWarningText");
	}

}
