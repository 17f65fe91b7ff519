// Stand-in for Jira's UserEvent (a user signed up, created, logged in or out); the Jira server is not served.
package com.atlassian.jira.event.user;

import com.atlassian.crowd.embedded.api.User;

public class UserEvent {
	private final User user;
	private final int eventType;

	public UserEvent(User user, int eventType) {
		this.user = user;
		this.eventType = eventType;
	}

	public User getUser() { return user; }
	public int getEventType() { return eventType; }
}

