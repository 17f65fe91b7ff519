// Stand-in for Jira's CrowdService (crowd: users and their passwords, kept in memory); the Jira server is not served.
package com.atlassian.crowd.embedded.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.atlassian.crowd.exception.FailedAuthenticationException;

public class CrowdService {
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> passwords = new LinkedHashMap<String, String>();

	public synchronized User authenticate(String name, String credential) throws FailedAuthenticationException {
		User user = users.get(name);
		// An inactive user gets a plain FailedAuthenticationException here, where Crowd throws its
		// InactiveAccountException subclass.
		if (user == null || credential == null || !credential.equals(passwords.get(name)) || !user.isActive()) {
			throw new FailedAuthenticationException("Authentication failed for " + name);
		}
		return user;
	}

	public synchronized User getUser(String name) {
		return name == null ? null : users.get(name);
	}

	public synchronized User addUser(User user, String credential) {
		users.put(user.getName(), user);
		passwords.put(user.getName(), credential);
		return user;
	}

	public synchronized Collection<User> getUsers() {
		return new ArrayList<User>(users.values());
	}
}

