/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.TaskBarManager (not served): the menu of the operating
 * system's task bar entry, which GTK does not have, so there is none.
 */
package org.eclipse.mylyn.commons.workbench;

import org.eclipse.jface.action.MenuManager;

public class TaskBarManager {

	/** The task bar menu; null where the platform has none (GTK). */
	public static MenuManager getTaskBarMenuManager() {
		return null;
	}
}
