// Stand-in for Jira's Permissions (the permission ids); the Jira server is not served.
package com.atlassian.jira.security;

public class Permissions {
	public static final int ADMINISTER = 0;
	public static final int PROJECT_ADMIN = 23;
	public static final int BROWSE = 10;
	public static final int CREATE_ISSUE = 11;
	public static final int EDIT_ISSUE = 12;
}

