/*
 * Carries a list of worklogs plus paging counts. A missing list reads as empty, unset counts stay
 * zero, and callers cannot modify the returned list.
 */
package com.selvovo.connector.atlassian.jira.model;

import java.util.Collections;
import java.util.List;

/**
 * Wrapper of worklog DTOs as returned by JIRA.
 *
 */
public class JiraWorklogs {

	private List<JiraWorklog> worklogs;

	private int maxResults;

	private int total;

	public List<JiraWorklog> getWorklogs() {
		return worklogs != null ? Collections.unmodifiableList(worklogs) : Collections.<JiraWorklog>emptyList();
	}

	public int getMaxResults() {
		return maxResults;
	}

	public int getTotal() {
		return total;
	}
}
