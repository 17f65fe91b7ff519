/*
 * Records session logins, logouts and last activity with a shared license manager. saveSession and
 * unsaveSession each build a fresh licensed session from the HTTP request and the given
 * JiraSession, stamp it with the current time as login or logout, and pass it to the manager.
 * recordLastActivitySession passes only the HTTP session id, the same value set as the cookie on
 * those licensed sessions. checkExpired lets the manager sweep expired sessions.
 */
package com.ibm.oslc.cm.adaptor.jira;

import com.ibm.oslc.cm.adaptor.jira.license.LicenseManager;
import com.ibm.oslc.cm.adaptor.jira.license.LicensedSession;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

public class SessionManager {

	public static final String JIRA_USER_ATTRIBUTE = "username";

	public static final String ACCEPT_HEADER = "Accept";

	public static final String AUTHORIZATION_HEADER = "Authorization";

	/**
	 * Obtained once when the class loads and shared by every static method here.
	 */
	public static LicenseManager licManager = LicenseManager.getInstance();

	/**
	 * 
	 * @param httpRequest
	 * @param jiraSession
	 */
	public static void saveSession(HttpServletRequest httpRequest,
			JiraSession jiraSession) {
		
		LicensedSession licSession = getLicensedSession(httpRequest, jiraSession);

		licSession.setLogin(Calendar.getInstance());
		licManager.recordLogin(licSession);

	}

	public static void checkExpired() {
		licManager.checkExpiredSessions();
	}

	/**
	 * 
	 * @param httpRequest
	 */
	public static void recordLastActivitySession(HttpServletRequest httpRequest) {
		// The null checks make sure no null id is passed to the manager.
		if (httpRequest
				.getSession() != null) {
			if (httpRequest
					.getSession()
					.getId() != null) {
				licManager
						.recordLastActivity(httpRequest.getSession()
								.getId());
			}
		}
	}

	/**
	 * 
	 * @param httpRequest
	 * @param jiraSession
	 */
	public static void unsaveSession(HttpServletRequest httpRequest,
			JiraSession jiraSession) {
		
		LicensedSession licSession = getLicensedSession(httpRequest, jiraSession);
		licSession.setLogout(Calendar.getInstance());
		licManager.recordLogout(licSession);
	}
	
	private static LicensedSession getLicensedSession(HttpServletRequest httpRequest, JiraSession jiraSession) {
		// Try to detail where the user is - may not be IP address
		String remoteHost = httpRequest.getRemoteHost();
		String remoteAddress = httpRequest.getRemoteAddr();
		// A host name h with address a becomes "h (a)"; when the container gives back the address
		// as the host name, the two are equal and only one copy is kept.
		if (!remoteHost.equals(remoteAddress)) {
			remoteHost = remoteHost + " (" + remoteAddress + ")"; 
		}
		
		// Create a licensed session to represent the JiraSession
		LicensedSession licSession = new LicensedSession(jiraSession);
		licSession.setRemoteHost(remoteHost);
		// Calling getSession() with no argument creates a session if the request has none, so the
		// licensed session still gets an id.
		licSession.setHTTPSessionCookie(httpRequest.getSession().getId());
		
		return licSession;
	}
}
