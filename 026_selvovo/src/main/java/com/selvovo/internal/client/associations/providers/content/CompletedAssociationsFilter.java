/*
 * Viewer filter that, when enabled, hides relations and tasks whose task is completed. It is
 * disabled by default, and while disabled it shows every element.
 */
package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationsMapper;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.mylyn.tasks.core.ITask;

public class CompletedAssociationsFilter extends ViewerFilter {

	private boolean isEnabled = false;

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!isEnabled()) {
			return true;
		}
		// Relations are mapped to their task. Element types other than relations and tasks leave
		// the task null and are always shown.
		ITask task = null;
		if (element instanceof TaskRelation) {
			TaskRelation r = (TaskRelation) element;
			task = TaskRelationsMapper.getTaskForRelation(r);
		} else if (element instanceof ITask) {
			task = (ITask) element;
		}
		// A relation whose task cannot be resolved is kept, because only a non-null, completed
		// task is hidden.
		if (task != null && task.isCompleted()) {
			return false;
		}
		return true;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

}
