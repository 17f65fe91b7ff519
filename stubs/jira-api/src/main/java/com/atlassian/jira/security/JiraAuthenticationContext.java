// Stand-in for Jira's JiraAuthenticationContext (the user logged in on the current thread); the Jira server is not served.
package com.atlassian.jira.security;

import com.atlassian.crowd.embedded.api.User;

public class JiraAuthenticationContext {
	private final ThreadLocal<User> user = new ThreadLocal<User>();

	public User getLoggedInUser() {
		return user.get();
	}

	public void setLoggedInUser(User loggedInUser) {
		if (loggedInUser == null) user.remove(); else user.set(loggedInUser);
	}
}

