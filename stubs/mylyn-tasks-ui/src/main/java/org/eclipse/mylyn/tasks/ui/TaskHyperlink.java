/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TaskHyperlink (not served): a link in text to a task of a
 * repository, opening that task.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskHyperlink implements IHyperlink {

	private final IRegion region;

	private final TaskRepository repository;

	private final String taskId;

	public TaskHyperlink(IRegion region, TaskRepository repository, String taskId) {
		this.region = region;
		this.repository = repository;
		this.taskId = taskId;
	}

	public TaskRepository getRepository() {
		return repository;
	}

	public String getTaskId() {
		return taskId;
	}

	@Override
	public IRegion getHyperlinkRegion() {
		return region;
	}

	@Override
	public String getHyperlinkText() {
		return "Open Task " + taskId; //$NON-NLS-1$
	}

	@Override
	public String getTypeLabel() {
		return null;
	}

	@Override
	public void open() {
		TasksUiUtil.openTask(repository, taskId);
	}
}
