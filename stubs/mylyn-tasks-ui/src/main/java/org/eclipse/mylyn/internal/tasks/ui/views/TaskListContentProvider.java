/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskListContentProvider (not served): the task
 * list's containers (queries, categories) and their tasks, kept by the view's filters.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.ui.AbstractTaskListFilter;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;

public class TaskListContentProvider implements ITreeContentProvider {

	protected final AbstractTaskListView taskListView;

	public TaskListContentProvider(AbstractTaskListView taskListView) {
		this.taskListView = taskListView;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getElements(Object input) {
		return filter(null, new ArrayList<Object>(TasksUiPlugin.getTaskList().getRootElements()));
	}

	@Override
	public Object[] getChildren(Object parent) {
		if (parent instanceof AbstractTaskContainer) {
			return filter(parent, new ArrayList<Object>(((AbstractTaskContainer) parent).getChildren()));
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// Always null in this stub; Mylyn's provider answers a task with its first parent
		// container.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	private Object[] filter(Object parent, List<Object> elements) {
		List<Object> kept = new ArrayList<Object>();
		for (Object element : elements) {
			boolean select = true;
			for (AbstractTaskListFilter filter : taskListView.getFilters()) {
				select &= filter.select(parent, element);
			}
			if (select) {
				kept.add(element);
			}
		}
		return kept.toArray();
	}
}
