/*
 * Supplies one process-wide task service context wired to the global Mylyn UI singletons. The
 * constructor stores the instance in a static field and refuses a second one until destroy clears
 * it, so getInstance returns the live provider or null. The context is built lazily on the first
 * getTaskServiceContext call, under the provider's lock, and then reused.
 */
package com.selvovo.htl.internal.server.core.service;

import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.internal.tasks.ui.views.PresentationFilter;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.springframework.beans.factory.DisposableBean;

/**
 * Single instance that provides a task service context backed by the global Mylyn UI state.
 * 
 */
public class EmbeddedTaskServiceContextProvider implements TaskServiceContextProvider, DisposableBean {

	private static EmbeddedTaskServiceContextProvider instance;
	private TaskServiceContext taskServiceContext;

	public EmbeddedTaskServiceContextProvider() {
		if (instance != null) {
			throw new IllegalStateException();
		}
		instance = this;
	}

	public static EmbeddedTaskServiceContextProvider getInstance() {
		return instance;
	}

	@Override
	public synchronized TaskServiceContext getTaskServiceContext() {
		if (taskServiceContext == null) {
			taskServiceContext = new TaskServiceContext() {
				@Override
				@SuppressWarnings("restriction")
				public boolean isFiltered(AbstractTaskContainer container) {
					// A container counts as filtered when the UI presentation filter does not
					// select it.
					return !PresentationFilter.getInstance().select(container);
				};
			};
			// The casts need the UI services to return these internal implementation classes; any
			// other implementation fails here with ClassCastException.
			taskServiceContext.setRepositoryManager((TaskRepositoryManager) TasksUi.getRepositoryManager());
			taskServiceContext.setRepositoryModel((RepositoryModel) TasksUi.getRepositoryModel());
			taskServiceContext.setTaskActivityManager((TaskActivityManager) TasksUi.getTaskActivityManager());
			taskServiceContext.setTaskDataManager((TaskDataManager) TasksUi.getTaskDataManager());
			taskServiceContext.setTaskList(TasksUiInternal.getTaskList());
			taskServiceContext.setJobFactory(TasksUiInternal.getJobFactory());
		}

		return taskServiceContext;
	}

	@Override
	public void destroy() throws Exception {
		// Only the static reference is cleared; this object keeps its cached context, and a new
		// provider may be constructed afterwards.
		instance = null;
	}
}
