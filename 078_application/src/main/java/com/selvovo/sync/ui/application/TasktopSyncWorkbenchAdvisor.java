/*
 * Makes each new workbench window use the Sync window advisor and opens the initial window in the
 * Sync server perspective.
 */
package com.selvovo.sync.ui.application;

import com.selvovo.ui.application.OpenFileHandler;
import com.selvovo.ui.application.TasktopWorkbenchAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class TasktopSyncWorkbenchAdvisor extends TasktopWorkbenchAdvisor {

	public TasktopSyncWorkbenchAdvisor(OpenFileHandler processor) {
		super(processor);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		// The inherited default preferences are initialized again before every window advisor is
		// created, so they exist before the window is configured.
		initDefaultPrefs();
		return new TasktopSyncWorkbenchWindowAdvisor(this, configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return "com.selvovo.sync.server.ui.perspective";
	}
}
