/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.WorkbenchUtil (bundle org.eclipse.mylyn.commons.workbench,
 * not served): the shell to parent dialogs on, and whether an activity lets a contribution be used.
 */
package org.eclipse.mylyn.commons.workbench;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IIdentifier;

public class WorkbenchUtil {

	/** The active workbench window's shell, else the display's active shell, else null. */
	public static Shell getShell() {
		if (PlatformUI.isWorkbenchRunning() && !PlatformUI.getWorkbench().isClosing()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
				window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			if (window != null) {
				return window.getShell();
			}
		}
		Display display = Display.getCurrent();
		return display != null ? display.getActiveShell() : null;
	}

	/**
	 * Whether the contribution with this "plugin-id/local-id" is enabled by the workbench's activities; true when no
	 * workbench runs.
	 */
	public static boolean allowUseOf(Object object) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return true;
		}
		if (object instanceof String) {
			IIdentifier identifier = PlatformUI.getWorkbench()
					.getActivitySupport()
					.getActivityManager()
					.getIdentifier((String) object);
			return identifier.isEnabled();
		}
		return true;
	}
}
