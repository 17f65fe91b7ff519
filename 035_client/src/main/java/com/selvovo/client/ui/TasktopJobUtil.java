/*
 * Registers three icons with the workbench progress service so that jobs in the three named
 * families display them; the workbench must already be running.
 */
package com.selvovo.client.ui;

import org.eclipse.ui.PlatformUI;

/**
 * Utils for jobs.
 */
public class TasktopJobUtil {

	public static void registerFamilies() {
		PlatformUI.getWorkbench().getProgressService()
				.registerIconForFamily(TasktopImages.BROWSER_TAB, "com.selvovo.web.ui.browser.jobs");
		PlatformUI.getWorkbench().getProgressService()
				.registerIconForFamily(TasktopImages.CALENDAR_EVENT, "com.selvovo.calendar.ui.jobs");
		PlatformUI.getWorkbench().getProgressService()
				.registerIconForFamily(TasktopImages.NAVIGATOR, "com.selvovo.resources.ui.jobs");
	}

}
