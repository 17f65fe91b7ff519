/*
 * Imposes a fixed sort order on the Mylyn task list view. The constructor passes that view's id,
 * so ViewAdvisor calls advise once per opened instance. advise builds an XML memento shaped like
 * the state TaskListSorter restores from (a "sorter" root holding a "sorter" child with one
 * "sortN" entry per criterion, each with key name and direction) and loads it with restoreState.
 */
package com.selvovo.internal.hp.qc.ui.views;

import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.internal.tasks.ui.util.SortCriterion;
import org.eclipse.mylyn.internal.tasks.ui.views.AbstractTaskListView;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskListSorter;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.ViewPart;

public class HPTaskViewAdvisor extends ViewAdvisor {

	private static final String SORTER_MEMENTO_TYPE = "sorter";

	private static final String SORT_MEMENTO_TYPE_PREFIX = "sort";

	private static final String SORT_KEY_MEMENTO_TYPE = "sortKey";
	private static final String SORT_DIRECTION_MEMENTO_TYPE = "sortDirection";

	public HPTaskViewAdvisor() {
		super("org.eclipse.mylyn.tasks.ui.views.tasks");
	}

	@Override
	public void advise(ViewPart view) {
		if (view instanceof AbstractTaskListView) {
			ViewerSorter sorter = ((AbstractTaskListView) view).getViewer().getSorter();
			// The check and cast pass through Object; any other sorter leaves the view unsorted by
			// this code.
			if ((Object) sorter instanceof TaskListSorter) {
				TaskListSorter taskSorter = (TaskListSorter) (Object) sorter;
				XMLMemento root = XMLMemento.createWriteRoot(SORTER_MEMENTO_TYPE);
				IMemento sorterMemento = root.createChild(SORTER_MEMENTO_TYPE);

				// Rank first, then priority, then creation date, all with direction 1; the index
				// decides precedence.
				setSortCriterion(sorterMemento, 0, SortCriterion.SortKey.RANK, 1);
				setSortCriterion(sorterMemento, 1, SortCriterion.SortKey.PRIORITY, 1);
				setSortCriterion(sorterMemento, 2, SortCriterion.SortKey.DATE_CREATED, 1);

				taskSorter.restoreState(root);
			}
		}
	}

	private void setSortCriterion(IMemento sorterMemento, int index, SortCriterion.SortKey key, int direction) {
		// The index is appended to the prefix, so index 0 gives a child named "sort0".
		IMemento sortItem = sorterMemento.createChild(SORT_MEMENTO_TYPE_PREFIX + index);
		sortItem.putString(SORT_KEY_MEMENTO_TYPE, key.name());
		sortItem.putInteger(SORT_DIRECTION_MEMENTO_TYPE, direction);
	}
}
