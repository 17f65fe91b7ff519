/*
 * Holds the state of one licensed user session. It is built from a JiraSession whose user and Jira
 * session cookie are copied at construction, and that cookie is the key LicenseManager stores it
 * under. Login, logout, expiry and last-activity times are set later. The status queries are
 * derived from which of these times are present.
 */
package com.ibm.oslc.cm.adaptor.jira.license;

import com.ibm.oslc.cm.adaptor.jira.JiraSession;

import java.util.Calendar;

public class LicensedSession {
	
	private JiraSession jiraSession;
	private String userId;
	private String httpSessionCookie;
	private String lwssoSessionCookie;
	private String jiraSessionCookie;
	private String remoteHost;
	private Calendar expiredTime;
	private Calendar loginTime;
	private Calendar logoutTime;
	private Calendar lastActivityTime;
	
	public LicensedSession(JiraSession jSession) {
		jiraSession = jSession;
		userId = jiraSession.getUser();
		jiraSessionCookie = jiraSession.getJiraSessionCookie();
	}
	
	public String getUser() {
		return this.userId;
	}
	
	public String getJiraSessionCookie() {
		return this.jiraSessionCookie;
	}

	public String getHTTPSessionCookie() {
		return this.httpSessionCookie;
	}
	
	/**
	 * last Activity Time
	 * @param ActivityTime
	 */
	public void setlastActivityTime(Calendar ActivityTime){
		this.lastActivityTime=ActivityTime;
	}
	
	/**
	 * @return the last activity time
	 */
	public Calendar getlastActivityTime(){
		return this.lastActivityTime;
	}

	public void setHTTPSessionCookie(String httpSessionCookie) {
		this.httpSessionCookie = httpSessionCookie;
	}
		
	public Calendar getExpired() {
		return expiredTime;
	}
	
	public void setExpired(Calendar expired) {
		this.expiredTime = expired;
	}
	
	public Calendar getLogin() {
		return loginTime;
	}
	
	public void setLogin(Calendar login) {
		this.loginTime = login;
		// Starting last activity at login lets the idle check in LicenseManager measure from the
		// login until activity is recorded.
		lastActivityTime=login;
	}
	
	public String getRemoteHost() {
		return remoteHost;
	}
	
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}
	
	public Calendar getLogout() {
		return logoutTime;
	}
	
	public void setLogout(Calendar logout) {
		this.logoutTime = logout;
	}
	
	/**
	 * A recorded expiry time wins; otherwise the answer comes from the JiraSession, which can
	 * report expiry even while expiredTime is still null.
	 */
	public boolean isExpired() {
		
		// expired? 
		if (this.expiredTime != null)
			return true;
		
		// check with Jira session
		return this.jiraSession.isExpired();
	}
	
	public boolean isLoggedIn() {
		// True only when the user, both cookies and the login time are set and no logout has been
		// recorded.
		if (this.userId == null || this.lwssoSessionCookie == null ||
				this.jiraSessionCookie == null || this.loginTime == null || this.logoutTime != null) {
			return false;
		}
		return true;
	}
	
	public boolean isLoggedOut() {
		if (this.logoutTime != null)
			return true;
		
		return false;
	}
	
	/**
	 * The end of the session is the logout time if set, else the expiry time, else now. A login at
	 * 10:00:00 with a logout at 10:30:00 gives 1800000 ms. With no login time the result is -1.
	 */
	public long getDuration() {
		if (this.loginTime == null) {
			return -1;
		}
		long start = loginTime.getTimeInMillis();
		long end = System.currentTimeMillis();
		
		if (this.logoutTime != null)
			end = logoutTime.getTimeInMillis();
		else if (this.expiredTime != null)
			end = expiredTime.getTimeInMillis();
		
		return (end - start);
	}
	
}
