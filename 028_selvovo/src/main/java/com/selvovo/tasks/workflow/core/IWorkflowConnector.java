package com.selvovo.tasks.workflow.core;

import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Interface for describing the methods that a workflow scripting connector has to implement
 */
public interface IWorkflowConnector {

	/**
	 * Get the workflow script for the given repository, if there is one.
	 */
	Script getWorkflowScript(TaskRepository repository);

	/**
	 * Listeners are keyed by repository, so removal must pass the same repository that was used
	 * when adding.
	 */
	void addScriptListener(TaskRepository repository, IScriptListener listener);

	void removeScriptListener(TaskRepository repository, IScriptListener listener);

}
