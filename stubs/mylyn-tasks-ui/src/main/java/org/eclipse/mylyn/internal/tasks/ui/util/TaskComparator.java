/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator (not served): the order of tasks in
 * task lists: by the sort criteria restored from a memento (children "sort0", "sort1", ... holding "sortKey" and
 * "sortDirection"), else by priority (P1 first), then by summary.
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.IMemento;

public class TaskComparator implements Comparator<ITask> {

	private final List<SortCriterion> criteria = new ArrayList<SortCriterion>();

	public TaskComparator() {
	}

	public TaskComparator(List<SortCriterion> criteria) {
		this.criteria.addAll(criteria);
	}

	/** Replaces the sort criteria with the memento's "sortN" children. */
	public void restoreState(IMemento memento) {
		criteria.clear();
		for (int i = 0; memento.getChild("sort" + i) != null; i++) { //$NON-NLS-1$
			IMemento child = memento.getChild("sort" + i); //$NON-NLS-1$
			Integer direction = child.getInteger("sortDirection"); //$NON-NLS-1$
			criteria.add(new SortCriterion(SortCriterion.SortKey.valueOf(child.getString("sortKey")), //$NON-NLS-1$
					direction != null ? direction : 1));
		}
	}

	@Override
	public int compare(ITask task1, ITask task2) {
		for (SortCriterion criterion : criteria) {
			int result = TaskListSorter.comparator(criterion.getKey()).compare(task1, task2);
			if (result != 0) {
				return result * criterion.getDirection();
			}
		}
		int result = String.valueOf(task1.getPriority()).compareTo(String.valueOf(task2.getPriority()));
		if (result == 0) {
			result = String.valueOf(task1.getSummary()).compareToIgnoreCase(String.valueOf(task2.getSummary()));
		}
		return result;
	}
}
