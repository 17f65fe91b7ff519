/*
 * Contract for an execution, plus the property key names used by normalization and revision
 * building; the summary has both a canonical and an alternate key.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public interface ZephyrExecution {

	public static final String RETRIEVE_CYCLE_KEY = "cycleId";
	public static final String CANONICAL_SUMMARY_KEY = "summary";
	public static final String CANONICAL_ASSIGNED_TO_KEY = "assignedToId";
	public static final String ALTERNATE_SUMMARY_KEY = "issueSummary";
	public static final String COMMENT_KEY = "comment";
	public static final String ORDER_ID_KEY = "orderId";

	public String getProjectKey();

	public String getCycleId();

}
