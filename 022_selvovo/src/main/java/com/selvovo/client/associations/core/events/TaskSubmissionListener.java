package com.selvovo.client.associations.core.events;

/**
 * A listener for task submissions.
 * 
 */
public interface TaskSubmissionListener {

	/**
	 * The notifier logs anything thrown here, and the remaining listeners are still called.
	 */
	public abstract void taskSubmitted(TaskSubmissionEvent taskSubmissionEvent);

}
