/*
 * Helpers for UI actions: opening a mailto link in the system mail client with a macOS fallback,
 * and logging an error status while showing a dialog. The dialog is skipped in test mode.
 */
package com.selvovo.client.ui;

import com.selvovo.client.core.TasktopExternalAppUtil;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.program.Program;

public class TasktopUiUtil {

	public static void openEmailApplicationFromMailToCommand(String mailtoCommand) {
		// Program.launch returns false when no associated program accepts the link; that result
		// picks which branch follows.
		boolean launched = Program.launch(mailtoCommand);

		if (!launched && TasktopCommonsUtil.isMacOsX()) {
			// On macOS the link is passed to the "open" command as a separate argument. A non-zero
			// exit code shows the same error dialog as the other platforms.
			String[] mailtoCmd = new String[] { "open", mailtoCommand };

			try {
				int rCode = TasktopExternalAppUtil.safeRunShellCommand(mailtoCmd, true, new NullProgressMonitor());
				if (rCode != 0) {
					MessageDialog
							.openError(
									null,
									"Tasktop",
									"Unable to send task to email recipient. It seems that your system may not be able to handle \"mailto:\" links correctly.");
				}
			} catch (IOException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, TasktopUiPlugin.PLUGIN_ID, e.getMessage(), e));
			} catch (InterruptedException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, TasktopUiPlugin.PLUGIN_ID, e.getMessage(), e));
			}
		} else if (!launched) {
			MessageDialog
					.openError(
							null,
							"Tasktop",
							"Unable to send task to email recipient. It seems that your system may not be able to handle \"mailto:\" links correctly.");
		}
	}

	/**
	 * Logging always happens; the modal dialog is suppressed when CoreUtil.TEST_MODE is set so
	 * that automated runs do not block.
	 */
	public static void logAndDisplayError(IStatus status, String message) {
		TasktopStatusHandler.log(status);
		if (!CoreUtil.TEST_MODE) {
			MessageDialog.openError(WorkbenchUtil.getShell(), "Tasktop", message);
		}
	}

	/**
	 * The status must carry an exception, because its message is appended to the generic text
	 * shown to the user.
	 */
	public static void logAndDisplayError(Exception e, IStatus status) {
		logAndDisplayError(status, "An error occurred. See error log for details. " + status.getException().getMessage());
	}

}
