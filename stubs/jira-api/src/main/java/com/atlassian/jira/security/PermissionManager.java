// Stand-in for Jira's PermissionManager (project and global permissions, kept in memory); the Jira server is not served.
package com.atlassian.jira.security;

import java.util.HashSet;
import java.util.Set;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.project.Project;

public class PermissionManager {
	private final Set<String> grants = new HashSet<String>();

	/** Grants a permission to a user, in one project or (project null) globally. */
	public synchronized void addPermission(int permissionsId, Project project, String userName) {
		grants.add(permissionsId + "|" + (project == null ? "" : project.getId()) + "|" + userName);
	}

	public synchronized boolean hasPermission(int permissionsId, Project project, User user) {
		if (user == null) return false;
		return grants.contains(permissionsId + "|" + project.getId() + "|" + user.getName())
				|| hasPermission(Permissions.ADMINISTER, user);
	}

	public synchronized boolean hasPermission(int permissionsId, User user) {
		return user != null && grants.contains(permissionsId + "||" + user.getName());
	}
}

