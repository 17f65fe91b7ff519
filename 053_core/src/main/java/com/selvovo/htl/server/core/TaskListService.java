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

	TaskMetadata retrieveTaskMetadata(String repositoryUrl, Task task);

	Configuration retrieveConfiguration();

	/**
	 * taskRead and taskUnread take a task id; containerRead has no unread counterpart.
	 */
	void taskRead(String id);

	void taskUnread(String id);

	TaskImage retrieveTaskImage(String taskId);

	TaskImage retrieveTaskPriorityImage(String taskId);

	public abstract Task createSubtask(String repositoryUrl);

	List<Person> suggestPeople(String query, String repositoryUrl);

	List<Person> suggestPeopleByTask(String query, String taskId, String repositoryUrl);

	List<Task> suggestTasks(String query);

	/**
	 * Schedule the synchronization of the repository's configuration. This returns a Job, which can be polled for
	 * completion.
	 * 
	 * @param repositoryId
	 *            the internal identifier for the repository
	 */
	Job updateRepositoryConfiguration(String repositoryId);

	/**
	 * Mark a task container (query or category) as "read".
	 */
	void containerRead(String id);

	void deleteContainer(String id);

	TaskHandle getActiveTask();

	void activateTask(String taskId);

	void deactivateAllTasks();

	Task retrieveAssociatedTask(String id);

	void removeTaskAssociation(String parentId, String childId);

	/**
	 * Parent comes before child, the same order as removeTaskAssociation; dependencyType is an
	 * unchecked string.
	 */
	void addTaskAssociation(String parentId, String childId, String dependencyType);

	void deleteTask(String id);

	/**
	 * The attachment id comes first here, which is the reverse of the two-argument overload.
	 */
	void downloadTaskAttachment(String attachmentId, String taskId, String fileName);

	/**
	 * Here the task id comes first; both ids are Strings, so swapped arguments still compile.
	 */
	StringValue downloadTaskAttachment(String taskId, String attachmentId);

	StringValue getLinkDisplayText(String repositoryUrl, String attachmentId);
}
