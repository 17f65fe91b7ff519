/*
 * Holds a user name, a session cookie string and an optional expiry time for one session; plain
 * getters and setters expose each value, and this class only reports expiry without acting on it.
 */
package com.ibm.oslc.cm.adaptor.jira;

import java.util.Calendar;

public class JiraSession {

	private String user;

	private String jiraSessionCookie;

	private Calendar expires;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getJiraSessionCookie() {
		return jiraSessionCookie;
	}

	public void setJiraSessionCookie(String jiraSessionCookie) {
		this.jiraSessionCookie = jiraSessionCookie;
	}

	public Calendar getExpires() {
		return expires;
	}
	
	public void setExpires(Calendar expires) {
		this.expires = expires;
	}
	
	/**
	 * @return true if this session is expired
	 */
	public boolean isExpired() {
		// A null expiry means the session never expires; otherwise it counts as expired once the
		// current time is past the expiry instant.
		return expires != null && Calendar.getInstance().after(expires);
	}

	@Override
	public String toString() {
		return user + ", " + jiraSessionCookie;
	}
}
