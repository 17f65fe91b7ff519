// Stand-in for Jira's User (crowd embedded API: a user); the Jira server is not served.
package com.atlassian.crowd.embedded.api;

public interface User extends java.security.Principal {
	String getName();
	String getDisplayName();
	String getEmailAddress();
	boolean isActive();
}

