// Stand-in for Jira's EventType (the issue event type ids); the Jira server is not served.
package com.atlassian.jira.event.type;

public class EventType {
	public static final Long ISSUE_CREATED_ID = 1L;
	public static final Long ISSUE_UPDATED_ID = 2L;
	public static final Long ISSUE_DELETED_ID = 8L;
}

