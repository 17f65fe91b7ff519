/*
 * Immutable holder for an execution status id, fixed at construction.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public class ZephyrExecutionStatus {

	private final String id;

	public ZephyrExecutionStatus(String id) {
		this.id = id;
	}
}
