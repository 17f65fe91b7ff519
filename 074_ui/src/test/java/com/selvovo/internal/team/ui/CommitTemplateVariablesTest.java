package com.selvovo.internal.team.ui;

import static org.junit.Assert.assertEquals;

import com.selvovo.harness.PlatformRunner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateManager;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Mylyn team's commit template, expanded in the platform with the variables this bundle contributes: an attribute
 * of the task (by id or label, formatted), and an attribute and the URL of the task another attribute names.
 */
@RunWith(PlatformRunner.class)
public class CommitTemplateVariablesTest {

	private static final String KIND = "team-test";

	private static final String URL = "http://localhost/team";

	public static class Connector extends AbstractRepositoryConnector {
		@Override
		public boolean canCreateNewTask(TaskRepository repository) {
			return false;
		}

		@Override
		public boolean canCreateTaskFromKey(TaskRepository repository) {
			return false;
		}

		@Override
		public String getConnectorKind() {
			return KIND;
		}

		@Override
		public String getLabel() {
			return KIND;
		}

		@Override
		public String getRepositoryUrlFromTaskUrl(String taskUrl) {
			return taskUrl.startsWith(URL + "/") ? URL : null;
		}

		@Override
		public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
			return null;
		}

		@Override
		public String getTaskIdFromTaskUrl(String taskUrl) {
			return taskUrl.substring(taskUrl.lastIndexOf('/') + 1);
		}

		@Override
		public String getTaskUrl(String repositoryUrl, String taskId) {
			return repositoryUrl + "/" + taskId;
		}

		@Override
		public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
			return false;
		}

		@Override
		public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
				ISynchronizationSession session, IProgressMonitor monitor) {
			return Status.OK_STATUS;
		}

		@Override
		public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
		}

		@Override
		public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		}
	}

	private static TaskTask createTask(TaskRepository repository, String id, String attribute, String label,
			String value) throws Exception {
		TaskTask task = new TaskTask(KIND, URL, id);
		task.setUrl(URL + "/" + id);
		TasksUiPlugin.getTaskList().addTask(task);
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		TaskAttribute a = data.getRoot().createAttribute(attribute);
		a.getMetaData().setLabel(label);
		a.setValue(value);
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, data, true);
		return task;
	}

	@Test
	public void insertTaskAndRelatedTaskAttributesInCommitComment() throws Exception {
		TaskRepository repository = new TaskRepository(KIND, URL);
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Connector());
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		createTask(repository, "2", "status", "Status", "open");
		ITask task = createTask(repository, "1", "parent", "Parent", "2");

		String comment = new CommitTemplateManager().generateComment(task,
				"${task.attribute(Parent,#%s)} ${relatedtask.attribute(parent,status,[%s])} ${relatedtask.url(parent)}"
						+ " ${task.attribute(missing)}.");
		assertEquals("#2 [open] " + URL + "/2 .", comment);
	}
}
