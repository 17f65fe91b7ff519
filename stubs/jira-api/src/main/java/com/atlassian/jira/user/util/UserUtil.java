// Stand-in for Jira's UserUtil (the users of the server); the Jira server is not served.
package com.atlassian.jira.user.util;

import java.util.Collection;

import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.embedded.impl.ImmutableUser;

public class UserUtil {
	private final CrowdService crowd;

	public UserUtil(CrowdService crowd) {
		this.crowd = crowd;
	}

	public User getUser(String userName) {
		return crowd.getUser(userName);
	}

	public Collection<User> getUsers() {
		return crowd.getUsers();
	}

	public User createUserNoNotification(String username, String password, String emailAddress, String displayName) {
		return crowd.addUser(new ImmutableUser(1, username, displayName, emailAddress, true), password);
	}
}

