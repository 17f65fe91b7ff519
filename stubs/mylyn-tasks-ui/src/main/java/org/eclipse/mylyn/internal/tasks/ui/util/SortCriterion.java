/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.util.SortCriterion (not served): one key of the task
 * list's sort order, with its direction (1 ascending, -1 descending).
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

public class SortCriterion {

	public enum SortKey {
		NONE, DATE_CREATED, PRIORITY, RANK, SUMMARY, TASK_ID, TASK_TYPE, DUE_DATE, MODIFICATION_DATE;
	}

	private SortKey key;

	private int direction;

	public SortCriterion(SortKey key, int direction) {
		this.key = key;
		this.direction = direction;
	}

	public SortKey getKey() {
		return key;
	}

	public int getDirection() {
		return direction;
	}
}
