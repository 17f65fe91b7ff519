/*
 * Holds the string ids used for assignment attributes: the type marker set on an assignment
 * attribute, and the child ids for its estimate, assignee and assignment id.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

public class ClarityTaskAttribute {
	private ClarityTaskAttribute() {
	};

	/**
	 * Attribute type to represent an assignment of a task.
	 */
	public static final String TYPE_ASSIGNMENT = "tasktop.type.assignment";

	public static final String ASSIGNMENT_ESTIMATE = "tasktop.assignment.estimate";
	public static final String ASSIGNMENT_ASSIGNEE = "tasktop.assignment.assignee";
	public static final String ASSIGNMENT_ID = "tasktop.assignment.id";

	public static final String PREFIX_ASSIGNMENT = "tasktop.assignment-";
}
