/*
 * Detects whether the com.hp.qc.ui bundle is installed, and builds a task comparator by writing
 * sort criteria into an XML memento that a TaskListSorter then restores.
 */
package com.selvovo.htl.internal.server.core.service;

import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.ui.util.SortCriterion;
import org.eclipse.mylyn.internal.tasks.ui.util.TaskComparator;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class AliDevConfigurator {
	private static final String SORTER_MEMENTO_TYPE = "sorter";
	private static final String SORT_MEMENTO_TYPE_PREFIX = "sort";
	private static final String SORT_KEY_MEMENTO_TYPE = "sortKey";
	private static final String SORT_DIRECTION_MEMENTO_TYPE = "sortDirection";

	public static boolean isAliDevInstalled() {
		if (Platform.getBundle("com.hp.qc.ui") != null) {
			return true;
		}
		return false;
	}

	// Sort by rank, then priority, then creation date
	public static TaskComparator createTaskComparator() {
		TaskListSorter taskSorter = new TaskListSorter();
		XMLMemento root = XMLMemento.createWriteRoot(SORTER_MEMENTO_TYPE);

		IMemento sorterMemento = root.createChild(SORTER_MEMENTO_TYPE);
		// Each criterion becomes a child named sort0, sort1 or sort2 holding the key name and
		// direction 1. The index sets precedence, so ties on rank fall to priority and then to
		// creation date.
		setSortCriterion(sorterMemento, 0, SortCriterion.SortKey.RANK, 1);
		setSortCriterion(sorterMemento, 1, SortCriterion.SortKey.PRIORITY, 1);
		setSortCriterion(sorterMemento, 2, SortCriterion.SortKey.DATE_CREATED, 1);

		// The sorter reads its criteria from this root, whose child of the same type holds the
		// three sort entries.
		taskSorter.restoreState(root);
		return taskSorter.getTaskComparator();
	}

	private static void setSortCriterion(IMemento sorterMemento, int index, SortCriterion.SortKey key, int direction) {
		IMemento sortItem = sorterMemento.createChild(SORT_MEMENTO_TYPE_PREFIX + index);
		sortItem.putString(SORT_KEY_MEMENTO_TYPE, key.name());
		sortItem.putInteger(SORT_DIRECTION_MEMENTO_TYPE, direction);
	}

}
