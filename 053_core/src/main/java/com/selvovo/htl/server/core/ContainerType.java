package com.selvovo.htl.server.core;

/**
 * This enumeration specifies the type of {@link TaskContainer}
 *
 */
public enum ContainerType {
	/** Queries partition tasks based on some query with server-defined criteria */
	QUERY,
	/** Categories are logical groups of related queries. */
	CATEGORY,
	/**
	 * Uncategorized is a {@link TaskContainer} of type category that contains a {@link ContainerType#QUERY} for all
	 * tasks that aren't matched by any other query.
	 * */
	UNCATEGORIZED,
	/**
	 * Orphan container holds a list of tasks that failed to submit. Cannot be modified directly.
	 */
	UNSUBMITTED_TASK_CONTAINER,
	/**
	 * Unmatched container lists all tasks for which repositories could not be determined
	 */
	UNMATCHED_TASK_CONTAINER;

}
