// Stand-in for Jira's SearchResults (one page of the issues a search found); the Jira server is not served.
package com.atlassian.jira.issue.search;

import java.util.List;

import com.atlassian.jira.issue.Issue;

public class SearchResults {
	private final List<Issue> issues;
	private final int total;
	private final int start;

	public SearchResults(List<Issue> issues, int total, int start) {
		this.issues = issues;
		this.total = total;
		this.start = start;
	}

	public List<Issue> getIssues() { return issues; }
	public int getTotal() { return total; }
	public int getStart() { return start; }
	public int getNextStart() { return start + issues.size(); }
}

