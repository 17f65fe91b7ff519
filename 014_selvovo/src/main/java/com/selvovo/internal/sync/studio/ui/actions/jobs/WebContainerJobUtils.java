/*
 * Static helpers that the web container's jobs call to report problems. The display methods queue
 * an error or warning dialog onto the workbench display thread. The log methods pass an ERROR or
 * WARNING status, tagged with one plug-in id, to the status handler. Dialogs are dropped when no
 * workbench is running, while logging does not depend on the UI.
 */
package com.selvovo.internal.sync.studio.ui.actions.jobs;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Reports of the web container's start and stop jobs: dialogs (opened on the UI thread, as the jobs run in the
 * background) or log entries.
 */
class WebContainerJobUtils {

	private static final String PLUGIN_ID = "com.selvovo.sync.server.ui"; //$NON-NLS-1$

	static void displayErrorDialog(final String title, final String message, final IStatus status) {
		// asyncExec returns at once and the dialog opens later on the UI thread, so the calling
		// job never blocks on it.
		asyncExec(new Runnable() {
			@Override
			public void run() {
				ErrorDialog.openError(Display.getDefault().getActiveShell(), title, message, status);
			}
		});
	}

	static void displayWarningDialog(final String title, final String message) {
		asyncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}

	static void logError(String message, CoreException e) {
		TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	static void logWarning(String message) {
		TasktopStatusHandler.log(new Status(IStatus.WARNING, PLUGIN_ID, message));
	}

	/**
	 * Both dialog methods go through here, so neither opens anything without a workbench.
	 */
	private static void asyncExec(Runnable runnable) {
		// Without a running workbench there is no display to post to, so the runnable is discarded
		// rather than failing.
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(runnable);
		}
	}

	/**
	 * A private constructor, since only the static methods are meant to be used.
	 */
	private WebContainerJobUtils() {
	}
}
