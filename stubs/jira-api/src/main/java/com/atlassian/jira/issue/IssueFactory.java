// Stand-in for Jira's IssueFactory (makes new issues); the Jira server is not served.
package com.atlassian.jira.issue;

public class IssueFactory {
	public MutableIssue getIssue() {
		return new IssueImpl();
	}
}

