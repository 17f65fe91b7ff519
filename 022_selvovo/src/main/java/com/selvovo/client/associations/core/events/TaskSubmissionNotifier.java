/*
 * Process-wide notifier that passes each task submission on to registered listeners. getInstance
 * returns one eagerly built instance, and listeners are added to and removed from it.
 * taskSubmitted wraps its arguments in a TaskSubmissionEvent and hands that to each listener.
 */
package com.selvovo.client.associations.core.events;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskSubmissionNotifier {

	private static TaskSubmissionNotifier uniqueInstance = new TaskSubmissionNotifier();

	/**
	 * As a set, it registers a listener added twice only once, and calls follow hash order rather
	 * than registration order.
	 */
	private final Set<TaskSubmissionListener> listeners = new HashSet<TaskSubmissionListener>();

	private TaskSubmissionNotifier() {
	}

	public static TaskSubmissionNotifier getInstance() {
		return uniqueInstance;
	}

	/**
	 * Add a task submission listener.
	 */
	public void addTaskSubmissionListener(TaskSubmissionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a task submission listener.
	 */
	public void removeTaskSubmissionListener(TaskSubmissionListener listener) {
		listeners.remove(listener);
	}

	public void taskSubmitted(boolean completionStateChanged, TaskData taskData, TaskRepository repository,
			AbstractRepositoryConnector connector) {
		if (taskData != null) {
			TaskSubmissionEvent e = new TaskSubmissionEvent(completionStateChanged, taskData, repository, connector);
			// Iterating over an array copy lets a listener add or remove listeners during dispatch
			// without disturbing this loop.
			for (TaskSubmissionListener listener : listeners.toArray(new TaskSubmissionListener[this.listeners.size()])) {
				try {
					listener.taskSubmitted(e);
				} catch (Throwable t) {
					StatusHandler.log(new Status(Status.ERROR, "com.selvovo.client.associations.core",
							"Error throwing taskSubmission", t));
				}
			}
		} else {
			// Without task data no event is built and no listener is called.
			StatusHandler.log(new Status(Status.ERROR, "com.selvovo.client.associations.core",
					"Error throwing taskSubmission, no taskData given."));
		}
	}

}
