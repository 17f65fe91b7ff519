// Stand-in for Jira's IssueEvent (an issue created, changed or deleted); the Jira server is not served.
package com.atlassian.jira.event.issue;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.Issue;

public class IssueEvent {
	private final Issue issue;
	private final User user;
	private final Long eventTypeId;

	public IssueEvent(Issue issue, User user, Long eventTypeId) {
		this.issue = issue;
		this.user = user;
		this.eventTypeId = eventTypeId;
	}

	public Issue getIssue() { return issue; }
	public User getUser() { return user; }
	public Long getEventTypeId() { return eventTypeId; }
}

