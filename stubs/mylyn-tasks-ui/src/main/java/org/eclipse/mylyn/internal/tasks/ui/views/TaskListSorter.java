/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter (not served): containers before
 * tasks, each by label.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.tasks.core.ITask;

@SuppressWarnings("deprecation")
public class TaskListSorter extends ViewerSorter {

	@Override
	public int category(Object element) {
		return element instanceof ITask ? 1 : 0;
	}
}
