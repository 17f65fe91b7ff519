package com.selvovo.internal.commons.core;

import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.ITaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;

/**
 * Core functions available to some internal modules. NB: These functions are
 * unavailable to external clients.
 */
public class TasktopCommonsCoreInternal {

	/**
	 * Each field starts null and stays null until its setter runs, so every getter may return
	 * null.
	 */
	private static ITaskList taskList;

	private static IRepositoryModel repositoryModel;

	private static TaskDataManager taskDataManager;
	private static TaskActivityManager taskActivityManager;

	private static ITaskJobFactory taskJobFactory;

	private static IRepositoryManager repositoryManager;
	
	/**
	 * Unlike the other setters, this one accepts null and so can clear the task list.
	 */
	public static void setTaskList(ITaskList taskList) {
		TasktopCommonsCoreInternal.taskList = taskList;
	}

	public static ITaskList getTaskList() {
		return taskList;
	}

	/**
	 * A null argument is silently ignored; a non-null one replaces any earlier model.
	 */
	public static void setRepositoryModel(IRepositoryModel repositoryModel) {
		// The real intention here is to prevent someone from unregistering our
		// model.
		if (repositoryModel != null) {
			TasktopCommonsCoreInternal.repositoryModel = repositoryModel;
		}
	}
	
	public static IRepositoryModel getRepositoryModel() {
		return repositoryModel;
	}

	public static TaskDataManager getTaskDataManager() {
		return taskDataManager;
	}

	/**
	 * Same rule as setRepositoryModel: null is ignored, so the value can be replaced but never
	 * cleared.
	 */
	public static void setTaskDataManager(TaskDataManager taskDataManager) {
		// The real intention here is to prevent someone from unregistering our
		// model.
		if (taskDataManager != null) {
			TasktopCommonsCoreInternal.taskDataManager = taskDataManager;
		}
	}
	
	public static TaskActivityManager getTaskActivityManager() {
		return taskActivityManager;
	}

	public static void setTaskActivityManager(TaskActivityManager taskActivityManager) {
		// The real intention here is to prevent someone from unregistering our
		// model.
		if (taskActivityManager != null) {
			TasktopCommonsCoreInternal.taskActivityManager = taskActivityManager;
		}
	}
	

	public static ITaskJobFactory getTaskJobFactory() {
		return taskJobFactory;
	}

	public static void setTaskJobFactory(ITaskJobFactory taskJobFactory) {
		// The real intention here is to prevent someone from unregistering our
		// model.
		if (taskJobFactory != null) {
			TasktopCommonsCoreInternal.taskJobFactory = taskJobFactory;
		}
	}
	
	public static void setRepositoryManager(IRepositoryManager repositoryManager) {
		// The real intention here is to prevent someone from unregistering our
		// model.
		if (repositoryManager != null) {
			TasktopCommonsCoreInternal.repositoryManager = repositoryManager;
		}
	}

	/**
	 * Returns null if no non-null manager was ever set.
	 */
	public static IRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

}
