// Stand-in for Jira's SearchService (searches the issues a user may browse); the Jira server is not served.
package com.atlassian.jira.bc.issue.search;

import java.util.ArrayList;
import java.util.List;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

public class SearchService {
	private final IssueManager issues;
	private final PermissionManager permissions;

	public SearchService(IssueManager issues, PermissionManager permissions) {
		this.issues = issues;
		this.permissions = permissions;
	}

	public SearchResults search(User searcher, Query query, PagerFilter<?> pager) throws SearchException {
		List<Issue> found = new ArrayList<Issue>();
		// Results keep the issue manager's order. The query's ordering is never applied, unlike
		// Jira, which sorts results by it.
		for (Issue issue : issues.getIssueObjects()) {
			if (permissions.hasPermission(Permissions.BROWSE, issue.getProjectObject(), searcher) && query.matches(issue)) {
				found.add(issue);
			}
		}
		int start = Math.min(pager.getStart(), found.size());
		int end = (int) Math.min((long) start + pager.getMax(), found.size());
		return new SearchResults(new ArrayList<Issue>(found.subList(start, end)), found.size(), start);
	}
}

