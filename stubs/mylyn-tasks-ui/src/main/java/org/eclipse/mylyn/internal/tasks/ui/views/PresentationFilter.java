/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.PresentationFilter (not served): the presentation
 * filter of the task list; it hides the tasks of queries that are set hidden, and nothing else.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.AbstractTaskListFilter;

public class PresentationFilter extends AbstractTaskListFilter {

	private static final PresentationFilter INSTANCE = new PresentationFilter();

	public static PresentationFilter getInstance() {
		return INSTANCE;
	}

	/** Whether the element is shown, whatever its parent. */
	public boolean select(Object element) {
		return select(null, element);
	}

	@Override
	public boolean select(Object parent, Object element) {
		return !(element instanceof RepositoryQuery && Boolean.parseBoolean(((RepositoryQuery) element)
				.getAttribute("task.common.hidden"))); //$NON-NLS-1$
	}
}
