/*
 * Registers two tasks with the platform's task list and task data manager, then expands one commit
 * template against the first task to check the task and related-task variables together.
 */
package com.selvovo.internal.team.ui;

import static org.junit.Assert.assertEquals;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Tracker;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateManager;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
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

	private static TaskTask createTask(TaskRepository repository, String id, String attribute, String label,
			String value) throws Exception {
		TaskTask task = new TaskTask(KIND, URL, id);
		// The URL is URL plus "/" plus id, which the relatedtask.url variable must return for task
		// 2.
		task.setUrl(URL + "/" + id);
		TasksUiPlugin.getTaskList().addTask(task);
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		TaskAttribute a = data.getRoot().createAttribute(attribute);
		a.getMetaData().setLabel(label);
		a.setValue(value);
		// Storing the data with the task data manager gives the template variables attribute
		// values to read.
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, data, true);
		return task;
	}

	@Test
	public void insertTaskAndRelatedTaskAttributesInCommitComment() throws Exception {
		TaskRepository repository = new TaskRepository(KIND, URL);
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Tracker(KIND, URL));
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		createTask(repository, "2", "status", "Status", "open");
		// Task 1's parent attribute holds "2", the id of the task created just before.
		ITask task = createTask(repository, "1", "parent", "Parent", "2");

		String comment = new CommitTemplateManager().generateComment(task,
				"${task.attribute(Parent,#%s)} ${relatedtask.attribute(parent,status,[%s])} ${relatedtask.url(parent)}"
						+ " ${task.attribute(missing)}.");
		assertEquals("#2 [open] " + URL + "/2 .", comment);
	}
}
