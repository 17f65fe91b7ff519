/*
 * Wraps a list of defects; getIssues hands out a new immutable copy on each call.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ZephyrDefectResponse {
	private List<ZephyrDefect> issues;

	public List<ZephyrDefect> getIssues() {
		return ImmutableList.copyOf(issues);
	}

}
