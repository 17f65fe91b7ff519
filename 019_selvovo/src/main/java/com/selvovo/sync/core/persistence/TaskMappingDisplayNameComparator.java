/*
 * Orders task mappings by display name, ignoring case, through the single shared INSTANCE. Both
 * display names must be non-null, because String.CASE_INSENSITIVE_ORDER throws on null.
 */
package com.selvovo.sync.core.persistence;

import java.util.Comparator;

/**
 * A comparator that compares task mappings by display name. Case-insensitive.
 */
public class TaskMappingDisplayNameComparator implements Comparator<TaskMapping> {

	public final static TaskMappingDisplayNameComparator INSTANCE = new TaskMappingDisplayNameComparator();

	private TaskMappingDisplayNameComparator() {
	}

	@Override
	public int compare(TaskMapping m1, TaskMapping m2) {
		return String.CASE_INSENSITIVE_ORDER.compare(m1.getDisplayName(), m2.getDisplayName());
	}

}
