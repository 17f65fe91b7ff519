/*
 * Orders top-level task containers by a weight chosen from their type, then by summary, then by
 * their own ordering.
 */
package com.selvovo.htl.internal.server.core.service;

import java.util.Comparator;

import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskCategory;
import org.eclipse.mylyn.internal.tasks.core.TaskGroup;
import org.eclipse.mylyn.internal.tasks.core.UncategorizedTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.UnmatchedTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.UnsubmittedTaskContainer;

/**
 * Comparator for top-level task containers. Uses a natural but arbitrary scheme.
 * 
 */
class TaskContainerComparator implements Comparator<AbstractTaskContainer> {
	/**
	 * Shared instance; the comparator keeps no state.
	 */
	static Comparator<AbstractTaskContainer> instance = new TaskContainerComparator();

	@Override
	public int compare(AbstractTaskContainer c1, AbstractTaskContainer c2) {
		if (c1 == c2) {
			return 0;
		}

		int w1 = computeWeight(c1);
		int w2 = computeWeight(c2);

		// Weights lie between 0 and 99, so the subtraction cannot overflow. A category (3) against
		// a query (4) gives -1, so categories come first.
		int i = w1 - w2;
		if (i == 0) {
			// Ties go to the case-insensitive summary, so "alpha" sorts before "Beta", then the
			// case-sensitive summary, then the containers' own compareTo.
			i = c1.getSummary().compareToIgnoreCase(c2.getSummary());
			if (i == 0) {
				i = c1.getSummary().compareTo(c2.getSummary());
				if (i == 0) {
					i = c1.compareTo(c2);
				}
			}
		}
		return i;
	}

	private int computeWeight(AbstractTaskContainer container) {
		int weight;
		// AbstractTask is tested first, so any task weighs 0; types not listed weigh 99 and sort
		// last.
		if (container instanceof AbstractTask) {
			weight = 0;
		} else if (container instanceof UncategorizedTaskContainer) {
			weight = 1;
		} else if (container instanceof UnsubmittedTaskContainer) {
			weight = 2;
		} else if (container instanceof TaskCategory) {
			weight = 3;
		} else if (container instanceof RepositoryQuery) {
			weight = 4;
		} else if (container instanceof TaskGroup) {
			weight = 5;
		} else if (container instanceof UnmatchedTaskContainer) {
			weight = 6;
		} else {
			weight = 99;
		}
		return weight;
	}
}
