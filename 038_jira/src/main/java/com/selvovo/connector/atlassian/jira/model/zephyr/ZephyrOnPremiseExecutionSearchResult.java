/*
 * Carries one page of execution search results along with the total count and the allowed page
 * size, exposed under shorter getter names.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public class ZephyrOnPremiseExecutionSearchResult {

	private int maxResultsAllowed;
	private int totalCount;

	private List<ZephyrOnPremiseExecution> executions;

	public int getMaxResults() {
		return maxResultsAllowed;
	}

	public int getTotal() {
		return totalCount;
	}

	public List<ZephyrOnPremiseExecution> getExecutions() {
		// A null executions list becomes empty, and the immutable copy cannot be used to change
		// this result.
		return ImmutableList.copyOf(MoreObjects.firstNonNull(executions, Collections.<ZephyrOnPremiseExecution>emptyList()));
	}
}
