package com.selvovo.testsupport;

import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;

import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;

/**
 * What the commons UI plug-in hands the commons core when the workbench starts: the Tasks UI's repositories, task
 * list and task data (see TasktopCommonsPlugin.initializeTasktopCore).
 */
public final class MylynTasksHost {

	public static synchronized void install() {
		if (TasktopCommonsCoreInternal.getRepositoryManager() == null) {
			TasktopCommonsCoreInternal.setRepositoryManager(TasksUiPlugin.getRepositoryManager());
			TasktopCommonsCoreInternal.setTaskList(TasksUiPlugin.getTaskList());
			TasktopCommonsCoreInternal.setRepositoryModel(TasksUiPlugin.getRepositoryModel());
			TasktopCommonsCoreInternal.setTaskDataManager(TasksUiPlugin.getTaskDataManager());
			TasktopCommonsCoreInternal.setTaskActivityManager(TasksUiPlugin.getTaskActivityManager());
			TasktopCommonsCoreInternal.setTaskJobFactory(TasksUiPlugin.getTaskJobFactory());
		}
	}

	private MylynTasksHost() {
	}
}
