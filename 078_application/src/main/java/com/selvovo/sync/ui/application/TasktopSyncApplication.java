/*
 * Configures the application for Sync by supplying a Sync-specific workbench advisor, a fixed
 * error dialog for when the workspace is reported in use, and fixed workspace path strings for the
 * inherited startup logic to use.
 */
package com.selvovo.sync.ui.application;

import com.selvovo.ui.application.OpenFileHandler;
import com.selvovo.ui.application.TasktopApplication;
import com.selvovo.ui.application.TasktopWorkbenchAdvisor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Tasktop Sync specific application class. This overrides
 * TasktopApplication to add any Tasktop Sync specific
 * configuration of TasktopWorkbenchAdvisor that would not apply to
 * other TasktopApplication's.
 * 
 */
@SuppressWarnings("restriction")
public class TasktopSyncApplication extends TasktopApplication {
	private static final String TASKTOP_SYNC_WORKSPACE_PATH = "TasktopSync/workspace";
	/**
	 * Unlike the general path, this one starts with a slash and uses a dot-prefixed directory
	 * name.
	 */
	private static final String TASKTOP_SYNC_LINUX_WORKSPACE_PATH = "/.tasktopSync/workspace";

	@Override
	protected TasktopWorkbenchAdvisor createWorkbenchAdvisor(OpenFileHandler openFileHandler) {
		// The file handler is passed straight to the Sync advisor, which hands it on to its parent
		// constructor.
		return new TasktopSyncWorkbenchAdvisor(openFileHandler);
	}

	@Override
	protected void displayWorkspaceInUseMessage(Shell shell) {
		// The dialog is parented to the given shell and always shows the same fixed title and
		// text.
		MessageDialog.openError(shell, "Tasktop Sync",
				"Tasktop Sync is already running. Only 1 instance can be open at a time.");
	}

	@Override
	protected String getTasktopWorkspacePath() {
		return TASKTOP_SYNC_WORKSPACE_PATH;
	}

	@Override
	protected String getTasktopLinuxWorkspacePath() {
		return TASKTOP_SYNC_LINUX_WORKSPACE_PATH;
	}

}
