/*
 * Static helpers that fetch a working copy of a task's data, wrap it in a TaskDataModel, and build
 * and store subtask data for a parent task. When nothing is held locally, the data is first
 * synchronized from its repository. Every helper reaches the repository manager, task data manager
 * and job factory through the given TaskServiceContext. createSubtaskData produces the TaskData
 * that createSubTask turns into a saved new task.
 */
package com.selvovo.htl.internal.server.core.service;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.core.UnsubmittedTaskContainer;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.ITaskDataWorkingCopy;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;

public class TaskUtil {
	/**
	 * Fetches the working copy with markRead false, then resolves the repository from the copy's
	 * own connector kind and repository URL.
	 */
	public static TaskDataModel createTaskDataModel(TaskServiceContext taskServiceContext, ITask task)
			throws CoreException {
		ITaskDataWorkingCopy workingCopy = getWorkingCopy(taskServiceContext, task, false);
		getEditorTaskData(workingCopy);
		
		TaskRepository repository = taskServiceContext.getRepositoryManager().getRepository(
				workingCopy.getConnectorKind(), workingCopy.getRepositoryUrl());
		return new TaskDataModel(repository, task, workingCopy);
	}
	
	/**
	 * creates a subTask for a given parent based on the information provided by taskData
	 */
	public static ITask createSubTask(TaskServiceContext taskServiceContext,
			AbstractTask parentTask, TaskData taskData, IProgressMonitor monitor) throws CoreException{
		// The connector comes from the parent's connector kind, while the new task is created for
		// the connector kind and URL carried by taskData.
		AbstractRepositoryConnector connector = taskServiceContext.getRepositoryManager().getRepositoryConnector(
				parentTask.getConnectorKind());
		
		ITask subTask = TasksUiUtil.createOutgoingNewTask(taskData.getConnectorKind(), taskData.getRepositoryUrl());
		ITaskMapping mapping = connector.getTaskMapping(taskData);
		
		// Summary and kind are copied only when the mapping gives a non-empty value, so empty
		// mapped fields leave the new task's values untouched.
		String summary = mapping.getSummary();
		if (summary != null && summary.length() > 0) {
			subTask.setSummary(summary);
		}
		String taskKind = mapping.getTaskKind();
		if (taskKind != null && taskKind.length() > 0) {
			subTask.setTaskKind(taskKind);
		}
		UnsubmittedTaskContainer unsubmitted = TasksUiPlugin.getTaskList().getUnsubmittedContainer(
				taskData.getRepositoryUrl());
		// When the task list has no unsubmitted container for the repository URL, the task is not
		// added to the list, but its data is still saved below.
		if (unsubmitted != null) {
			TasksUiPlugin.getTaskList().addTask(subTask, unsubmitted);
		}
		
		ITaskDataWorkingCopy workingCopy = taskServiceContext.getTaskDataManager().createWorkingCopy(subTask,
				taskData);
		// Saving persists the working copy created from taskData for the new task before the task
		// is returned.
		workingCopy.save(null, monitor);
		return subTask;
	}
	

	
	public static TaskData createSubtaskData(TaskServiceContext taskServiceContext,
			AbstractTask parentTask, IProgressMonitor monitor) throws CoreException {

		AbstractRepositoryConnector connector = taskServiceContext.getRepositoryManager().getRepositoryConnector(
				parentTask.getConnectorKind());
		AbstractTaskDataHandler taskDataHandler = connector.getTaskDataHandler();
		// Each early return hands null to the caller: no data handler, no local parent data, a
		// handler that cannot initialize subtasks for this parent, or an initialization that
		// reports false.
		if (taskDataHandler == null) {
			return null; // XXX throw something
		}

		TaskData parentTaskData = null;
		{
			ITaskDataWorkingCopy workingCopy = getWorkingCopy(taskServiceContext, parentTask, false);
			parentTaskData = getEditorTaskData(workingCopy);
		}
		if (parentTaskData == null) {
			return null; // XXX throw something
		}

		String repositoryUrl = parentTask.getRepositoryUrl();
		TaskRepository taskRepository = taskServiceContext.getRepositoryManager().getRepository(repositoryUrl);
		if (!taskDataHandler.canInitializeSubTaskData(taskRepository, parentTask)) {
			return null; // XXX throw something
		}

		TaskAttributeMapper attributeMapper = taskDataHandler.getAttributeMapper(taskRepository);
		// Starts from a fresh TaskData for the parent's repository, which the handler fills from
		// the parent's data.
		TaskData taskData = new TaskData(attributeMapper, taskRepository.getConnectorKind(),
				taskRepository.getRepositoryUrl(), "");
		if (taskDataHandler.initializeSubTaskData(taskRepository, taskData, parentTaskData, monitor)) {
			return taskData;
		}
		return null;
	}
	
	public static ITaskDataWorkingCopy getWorkingCopy(TaskServiceContext taskServiceContext, ITask task, boolean markRead)
			throws CoreException {
		boolean hasTaskData = taskServiceContext.getTaskDataManager().hasTaskData(task);
		// A synchronization is tried only when nothing is stored locally; it is skipped for
		// local-connector tasks, unknown connectors or repositories, and tasks the connector
		// cannot synchronize.
		if (!hasTaskData) {
			String connectorKind = task.getConnectorKind();
			
			AbstractRepositoryConnector connector = taskServiceContext.getRepositoryManager().getRepositoryConnector(connectorKind);
			TaskRepository repository = taskServiceContext .getRepositoryManager().getRepository(connectorKind,
					task.getRepositoryUrl());

			if (connector != null && repository != null && !task.getConnectorKind().equals(LocalRepositoryConnector.CONNECTOR_KIND) && connector.canSynchronizeTask(repository,
					task)) {
				Set<ITask> tasks = Collections.singleton(task);
				SynchronizationJob synchronizeTask = taskServiceContext.getJobFactory().createSynchronizeTasksJob(connector, repository, tasks);
				synchronizeTask.setUser(true);
				synchronizeTask.setPriority(Job.INTERACTIVE);
				// The job runs at interactive priority, and join blocks the calling thread until
				// it finishes so the working copy fetched below sees the synchronized data; an
				// interrupt ends the wait early and the method carries on.
				synchronizeTask.schedule();
				try {
					synchronizeTask.join();
				} catch (InterruptedException e) {
					// ignore
				}
			}
		}

		// Reached whether or not synchronization ran or succeeded.
		return taskServiceContext.getTaskDataManager().getWorkingCopy(task, markRead);
	}
	/**
	 * Gives the working copy's local data; createTaskDataModel and createSubtaskData both read
	 * task data through it.
	 */
	public static TaskData getEditorTaskData(ITaskDataWorkingCopy workingCopy){
		return workingCopy.getLocalData();
	}
}
