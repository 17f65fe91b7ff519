/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter (not served): containers before
 * tasks, tasks by the sort criteria restored from a memento (child "sorter" with "sort0", "sort1", ... holding
 * "sortKey" and "sortDirection"), each by label otherwise.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.internal.tasks.ui.util.SortCriterion;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.ui.IMemento;

@SuppressWarnings("deprecation")
public class TaskListSorter extends ViewerSorter {

	private final List<SortCriterion> criteria = new ArrayList<SortCriterion>();

	@Override
	public int category(Object element) {
		return element instanceof ITask ? 1 : 0;
	}

	/** Replaces the sort criteria with those of the memento's "sorter" child. */
	public void restoreState(IMemento memento) {
		IMemento sorter = memento.getChild("sorter"); //$NON-NLS-1$
		if (sorter == null) {
			return;
		}
		criteria.clear();
		for (int i = 0; sorter.getChild("sort" + i) != null; i++) { //$NON-NLS-1$
			IMemento child = sorter.getChild("sort" + i); //$NON-NLS-1$
			Integer direction = child.getInteger("sortDirection"); //$NON-NLS-1$
			criteria.add(new SortCriterion(SortCriterion.SortKey.valueOf(child.getString("sortKey")), //$NON-NLS-1$
					direction != null ? direction : 1));
		}
	}

	/** The order of tasks by this sorter's criteria. */
	public org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator getTaskComparator() {
		return new org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator(criteria);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof ITask && e2 instanceof ITask) {
			for (SortCriterion criterion : criteria) {
				int result = comparator(criterion.getKey()).compare((ITask) e1, (ITask) e2);
				if (result != 0) {
					return result * criterion.getDirection();
				}
			}
		}
		return super.compare(viewer, e1, e2);
	}

	public static Comparator<ITask> comparator(SortCriterion.SortKey key) {
		switch (key) {
		case DATE_CREATED:
			return Comparator.comparing(ITask::getCreationDate, Comparator.nullsLast(Comparator.<Date> naturalOrder()));
		case MODIFICATION_DATE:
			return Comparator.comparing(ITask::getModificationDate,
					Comparator.nullsLast(Comparator.<Date> naturalOrder()));
		case DUE_DATE:
			return Comparator.comparing(ITask::getDueDate, Comparator.nullsLast(Comparator.<Date> naturalOrder()));
		case PRIORITY:
			return Comparator.comparing(ITask::getPriority, Comparator.nullsLast(Comparator.<String> naturalOrder()));
		case RANK:
			return Comparator.comparing((ITask task) -> rank(task), Comparator.nullsLast(Comparator.<Double> naturalOrder()));
		case SUMMARY:
			return Comparator.comparing(ITask::getSummary, Comparator.nullsLast(Comparator.<String> naturalOrder()));
		case TASK_ID:
			return Comparator.comparing(ITask::getTaskKey, Comparator.nullsLast(Comparator.<String> naturalOrder()));
		case TASK_TYPE:
			return Comparator.comparing(ITask::getTaskKind, Comparator.nullsLast(Comparator.<String> naturalOrder()));
		default:
			return (t1, t2) -> 0;
		}
	}

	private static Double rank(ITask task) {
		try {
			String rank = task.getAttribute(TaskAttribute.RANK);
			return rank != null ? Double.valueOf(rank) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
