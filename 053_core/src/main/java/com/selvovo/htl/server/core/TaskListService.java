package com.selvovo.htl.server.core;

import java.util.List;

/**
 * This is the API used to interact with tasks and task queries
 * 
 */
public interface TaskListService {

	/**
	 * Retrieve the version
	 * 
	 * @return the current version
	 */
	public String getVersion();

	/**
	 * Returns container handles; full containers with their tasks are fetched one id at a time
	 * through retrieveTaskContainer.
	 */
	TaskListRoot retrieveTaskListRoot();

	TaskContainer retrieveTaskContainer(String id);

	Task retrieveTask(String id);

	Task retrieveRenderedTask(String id);

	TaskHandle retrieveTaskHandle(String id);

	Task saveTask(Task task);

	/**
	 * Call this method to submit a modified task to its repository. The result of this method is a Job instance,
	 * which can be polled to report the final status of the submission.
	 * 
	 * @param task
	 *            the task, with one or more attributes updated
	 */
	Job submitTask(Task task);

	/**
	 * Call this method to discard any local (unsubmitted) changes to a Task's data.
	 */
	Task revertTask(String id);

	/**
	 * Fetch the series of events since the given time stamp.
	 */
	Events retrieveEvents(long since);

	/**
	 * retrieveJob and cancelJob take the identifier of a Job returned by the submit and
	 * synchronize methods.
	 */
	List<Job> listJobs();

	Job retrieveJob(String id);

	void cancelJob(String id);

	/**
	 * Schedule the synchronization of the repository associated with a task. This returns a Job, which can be polled
	 * for completion
	 */
	Job synchronizeTask(String taskId);

	/**
	 * Schedule the synchronization for the repository associated with this task container. This returns a Job, which
	 * can be polled for completion
	 */
	Job synchronizeTaskContainer(String taskContainerId);

	/**
	 * Synchronize the task list. This returns a Job, which can be polled for completion
	 */
	Job synchronizeTaskList();

	Task createNewTask(String id);

	TaskMetadata retrieveTaskMetadata(String id);

	TaskMetadata retrieveTaskMetadata(String taskId, Task task);

	Configuration retrieveConfiguration();

	/**
	 * taskRead and taskUnread take a task id; containerRead has no unread counterpart.
	 */
	void taskRead(String id);

	void taskUnread(String id);

	TaskImage retrieveTaskImage(String imageId);

	TaskImage retrieveTaskPriorityImage(String imageId);

	public abstract Task createSubtask(String parentTaskId);

	List<Person> suggestPeople(String repositoryUrl, String query);

	List<Person> suggestPeopleByTask(String taskId, String attributeId, String query);

	List<Task> suggestTasks(String query);

	/**
	 * Schedule the synchronization of the repository's configuration. This returns a Job, which can be polled for
	 * completion.
	 * 
	 * @param containerId
	 *            the identifier of a query, whose repository's configuration is synchronized
	 */
	Job updateRepositoryConfiguration(String containerId);

	/**
	 * Mark a task container (query or category) as "read".
	 */
	void containerRead(String id);

	void deleteContainer(String id);

	TaskHandle getActiveTask();

	void activateTask(String taskId);

	void deactivateAllTasks();

	Task retrieveAssociatedTask(String url);

	void removeTaskAssociation(String taskId, String associatedUrl);

	/**
	 * The task's id comes before the associated task's URL, the same order as removeTaskAssociation;
	 * associationType is an unchecked string.
	 */
	void addTaskAssociation(String taskId, String associatedUrl, String associationType);

	void deleteTask(String id);

	/**
	 * The task id comes first, as in the two-argument overload; fileName is the path the attachment is saved to.
	 */
	void downloadTaskAttachment(String taskId, String attachmentId, String fileName);

	/**
	 * The task id comes first; both ids are Strings, so swapped arguments still compile.
	 */
	StringValue downloadTaskAttachment(String taskId, String attachmentId);

	StringValue getLinkDisplayText(String taskId, String attributeId);
}
