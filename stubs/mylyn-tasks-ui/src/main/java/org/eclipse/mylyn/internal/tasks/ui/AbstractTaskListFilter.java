/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.AbstractTaskListFilter (not served): a filter of task
 * list elements.
 */
package org.eclipse.mylyn.internal.tasks.ui;

public abstract class AbstractTaskListFilter {

	/** Whether the element shows under the parent. */
	public abstract boolean select(Object parent, Object element);
}
