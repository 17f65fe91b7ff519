package com.selvovo.internal.server.oslc.adapter.core.service.context;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.internal.server.oslc.adapter.core.service.TaskListIndexServicePlugin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.springframework.beans.factory.DisposableBean;

/**
 * Provides a TaskListContext populated with contents from the underlying embedded task list.
 */
public class EmbeddedTaskListContextProvider implements TaskListContextProvider, DisposableBean {
	/**
	 * Only the first constructed provider is recorded; later instances never replace it, and
	 * destroy clears it.
	 */
	private static EmbeddedTaskListContextProvider instance;
	private TaskListContext taskListContext;

	public EmbeddedTaskListContextProvider() {
		if (instance == null) {
			instance = this;
		}
	}

	/**
	 * Get the singleton instance of this context provider.
	 * 
	 * @return the instance, or {@code null} if none was created or it was destroyed
	 */
	public static EmbeddedTaskListContextProvider getInstance() {
		return instance;
	}

	/**
	 * Synchronized so concurrent first calls build a single context. The casts fail at runtime if
	 * the platform returns other implementations.
	 */
	@Override
	public synchronized TaskListContext getTaskListContext() {
		// the context is created once and cached
		if (taskListContext == null) {
			taskListContext = new TaskListContext();
			taskListContext.setTaskDataManager((TaskDataManager) TasksUi.getTaskDataManager());
			taskListContext.setTaskList(TasksUiInternal.getTaskList());
			taskListContext.setRepositoryManager(((TaskRepositoryManager) TasktopCoreUtil.getRepositoryManager()));

			IPath stateLocation = Platform.getStateLocation(Platform
					.getBundle(TaskListIndexServicePlugin.BUNDLE_ID));
			// The index is stored as ".taskListIndex" inside the bundle's state location.
			IPath configFile = stateLocation.append(".taskListIndex"); //$NON-NLS-1$

			taskListContext.setTaskListIndexFile(configFile.toFile());
		}
		return taskListContext;
	}

	public void destroy() throws Exception {
		instance = null;
	}
}
