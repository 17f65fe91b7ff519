// Stand-in for Jira's Query (a search query: here a test on an issue, built by JqlQueryBuilder); the Jira server is not served.
package com.atlassian.query;

import com.atlassian.jira.issue.Issue;

public interface Query {
	boolean matches(Issue issue);
}

