/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput (not served): the editor input of a
 * task: its repository and the task.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a task and its repository: it exists only with a task, is named by its summary,
 * and equals inputs holding the identical task object.
 */
public class TaskEditorInput implements IEditorInput {

	private final TaskRepository taskRepository;

	private final ITask task;

	public TaskEditorInput(TaskRepository taskRepository, ITask task) {
		this.taskRepository = taskRepository;
		this.task = task;
	}

	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	public ITask getTask() {
		return task;
	}

	@Override
	public boolean exists() {
		return task != null;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return task != null ? task.getSummary() : ""; //$NON-NLS-1$
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(task) ? adapter.cast(task) : null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TaskEditorInput && ((TaskEditorInput) obj).task == task;
	}

	@Override
	public int hashCode() {
		return task != null ? task.hashCode() : 0;
	}
}
