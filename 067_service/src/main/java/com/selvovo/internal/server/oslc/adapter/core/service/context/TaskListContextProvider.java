package com.selvovo.internal.server.oslc.adapter.core.service.context;

/**
 * Provides access to local task list resources.
 * @see TaskListContext
 */
public interface TaskListContextProvider {
	
	/**
	 * Called several times per initialization, so implementations should return the same context
	 * each time.
	 */
	public TaskListContext getTaskListContext();
	
}
