package com.selvovo.internal.sync.studio.ui.editors.taskdata;

import com.selvovo.client.core.TasktopCoreUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the task data editor: one task, looked up again in the task list when its data changes. Two inputs of
 * one task are equal, so the task's editor is reused.
 */
public class TaskDataEditorInput implements IEditorInput {

	private ITask task;

	public TaskDataEditorInput(ITask task) {
		this.task = task;
	}

	public ITask getTask() {
		return task;
	}

	/** Takes the task list's current instance of the task, if it still holds it. */
	public void updateTask() {
		if (TasktopCoreUtil.getTaskList() instanceof TaskList) {
			ITask current = ((TaskList) TasktopCoreUtil.getTaskList()).getTask(task.getHandleIdentifier());
			if (current != null) {
				task = current;
			}
		}
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return task.toString();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return task.getUrl() != null ? task.getUrl() : getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TaskDataEditorInput && ((TaskDataEditorInput) obj).task.equals(task);
	}

	@Override
	public int hashCode() {
		return task.hashCode();
	}
}
