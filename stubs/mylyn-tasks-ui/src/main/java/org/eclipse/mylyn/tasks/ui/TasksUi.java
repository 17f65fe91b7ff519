/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TasksUi (bundle org.eclipse.mylyn.tasks.ui, not served): the
 * public entry to the tasks core that the tasks UI plug-in holds.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.core.data.ITaskDataManager;

/**
 * Static entry points to the tasks UI plug-in's connectors, repository manager, model, activity
 * and task data managers; getUiFactory here builds a new factory per call, ignoring the
 * repository.
 */
public class TasksUi {

	public static AbstractRepositoryConnector getRepositoryConnector(String kind) {
		return TasksUiPlugin.getConnector(kind);
	}

	public static AbstractRepositoryConnectorUi getRepositoryConnectorUi(String kind) {
		return TasksUiPlugin.getConnectorUi(kind);
	}

	public static IRepositoryManager getRepositoryManager() {
		return TasksUiPlugin.getRepositoryManager();
	}

	public static IRepositoryModel getRepositoryModel() {
		return TasksUiPlugin.getRepositoryModel();
	}

	public static ITaskActivityManager getTaskActivityManager() {
		return TasksUiPlugin.getTaskActivityManager();
	}

	public static ITaskDataManager getTaskDataManager() {
		return TasksUiPlugin.getTaskDataManager();
	}

	public static ITasksUiFactory getUiFactory() {
		return repository -> new org.eclipse.mylyn.internal.tasks.ui.PersonProposalLabelProvider();
	}
}
