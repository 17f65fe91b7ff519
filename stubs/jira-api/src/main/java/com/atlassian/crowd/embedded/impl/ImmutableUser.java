// Stand-in for Jira's ImmutableUser (crowd: a user value); the Jira server is not served.
package com.atlassian.crowd.embedded.impl;

import com.atlassian.crowd.embedded.api.User;

public class ImmutableUser implements User {
	private final String name;
	private final String displayName;
	private final String emailAddress;
	private final boolean active;

	/**
	 * directoryId is dropped here, whereas Crowd's ImmutableUser keeps it for getDirectoryId.
	 */
	public ImmutableUser(long directoryId, String name, String displayName, String emailAddress, boolean active) {
		this.name = name;
		this.displayName = displayName;
		this.emailAddress = emailAddress;
		this.active = active;
	}

	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public String getEmailAddress() { return emailAddress; }
	public boolean isActive() { return active; }
	public boolean equals(Object o) { return o instanceof User && name.equals(((User) o).getName()); }
	public int hashCode() { return name.hashCode(); }
	public String toString() { return name; }
}

