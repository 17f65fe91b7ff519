/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.TaskArchiveFilter (not served): hides the archive (the
 * unmatched container) and its content from the task list.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.mylyn.internal.tasks.core.UnmatchedTaskContainer;

public class TaskArchiveFilter extends AbstractTaskListFilter {

	@Override
	public boolean select(Object parent, Object element) {
		return !(element instanceof UnmatchedTaskContainer) && !(parent instanceof UnmatchedTaskContainer);
	}
}
