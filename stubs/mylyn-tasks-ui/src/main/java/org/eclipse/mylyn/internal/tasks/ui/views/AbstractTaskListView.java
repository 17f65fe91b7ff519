/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.AbstractTaskListView (not served): a view showing
 * task list elements in a filtered tree.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.mylyn.internal.tasks.ui.AbstractTaskListFilter;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractTaskListView extends ViewPart {

	public abstract TreeViewer getViewer();

	public abstract TaskListFilteredTree getFilteredTree();

	/** The filters the content provider applies. */
	public abstract Set<AbstractTaskListFilter> getFilters();

	public abstract void refresh();

	public abstract void expandToActiveTasks();

	public abstract boolean isFocusedMode();

	public abstract boolean isAutoExpandMode();

	public abstract boolean isScheduledPresentation();

	public abstract void updateToolTip(boolean force);
}
