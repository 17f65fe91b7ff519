// Stand-in for Jira's UserEventType (the user event type ids); the Jira server is not served.
package com.atlassian.jira.event.user;

public class UserEventType {
	public static final int USER_SIGNUP = 0;
	public static final int USER_CREATED = 1;
	public static final int USER_LOGIN = 5;
	public static final int USER_LOGOUT = 6;
}

