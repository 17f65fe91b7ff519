package com.ibm.oslc.cm.adaptor.jira.license;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Singleton that records logins, logouts and expirations of licensed sessions
 * and notifies its observers of each event.
 */
public class LicenseManager extends Observable {

	private static Logger LOGGER = Logger.getLogger(LicenseManager.class);
	
	
	private static LicenseManager instance;
	
	/**
	 * Live sessions keyed by Jira session cookie. Logout and expiry remove entries, so only
	 * sessions still counted as licensed remain. Iteration must hold the map's lock, as
	 * synchronizedMap requires.
	 */
	private Map<String, LicensedSession> licensedSessions;
	
	private LicenseManager() {
		licensedSessions = Collections.synchronizedMap(new Hashtable<String, LicensedSession>());
		this.addObserver(new DefaultHandler());
	}
	
	public static LicenseManager getInstance()
	{
		if (instance == null)
		{
			instance = new LicenseManager();
		}	
		return instance;		
	}	

	
	/**
	 * A second login under the same cookie is only logged: the first session object stays and no
	 * event fires.
	 */
	public void recordLogin(LicensedSession session) {
		String jiraSessionId = session.getJiraSessionCookie();
		LicensedSession licSession = licensedSessions.get(jiraSessionId);
		
		// if a never before existing session, record the login
		if (licSession == null) {
			// save to global map
			licensedSessions.put(jiraSessionId, session);
			
			// fire login event
			LicenseEvent event = new LicenseEvent(LicenseEvent.Type.LOGIN, session);
			onLicenseEvent(event);
		} else {
			LOGGER.error("Re-login of an existing session " + jiraSessionId); //$NON-NLS-1$ 
		}
	}
	
	
	public void recordLogout(LicensedSession session) {
		
		String jiraSessionId = session.getJiraSessionCookie();
		LicensedSession licSession = this.licensedSessions.get(jiraSessionId);
		
		// if logging out of an existing session, record the logout 
		if (licSession != null) {
			// The stored session, not the argument, goes into the event, so the user and login
			// time are the ones recorded at login.
			licSession.setLogout(session.getLogout());
			
			// Removed before the event fires, so the counts in the event exclude this session.
			licensedSessions.remove(jiraSessionId);
			
			// fire logout event
			LicenseEvent event = new LicenseEvent(LicenseEvent.Type.LOGOUT, licSession);
			onLicenseEvent(event);
		} else {
			LOGGER.error("Logout of an unknown session " + jiraSessionId);
		}
	}
	
	
	public void recordExpired(LicensedSession session) {
		
		String jiraSessionId = session.getJiraSessionCookie();
		LicensedSession licSession = this.licensedSessions.get(jiraSessionId);

		// if have a reference to an expired session, record it
		if (licSession != null) {
			licSession.setExpired(session.getExpired());
			
			licensedSessions.remove(jiraSessionId);
			
			// fire expired event
			LicenseEvent event = new LicenseEvent(LicenseEvent.Type.EXPIRED, licSession);
			onLicenseEvent(event);
		} else {
			LOGGER.error("Expiration of an unknown session " + jiraSessionId);//$NON-NLS-1$ 
		}		
	}

	/**
	 * Function is used to update the last activity time of active session.
	 * 
	 * @param jiraSessionId
	 */
	public void recordLastActivity(String jiraSessionId) {
		// get the reference to live session
		LicensedSession licSession = this.licensedSessions.get(jiraSessionId);
		// Unknown or already ended sessions are ignored.
		if (licSession != null) {
			// update recent activity time
			licSession.setlastActivityTime(Calendar.getInstance());
		}
	}
	
	private void onLicenseEvent(LicenseEvent event) {
		// Observable notifies only after setChanged, and notifyObservers clears the flag, so each
		// event must set it again.
		this.setChanged();
		
		// add user session count to the event info
		event.setUserSessionCount(getUserSessions(event.getSession().getUser()).size());
		
		// add unique user count to the event info
		Set<String> uniqueUsers = new HashSet<String>();
		// Counts distinct users, not sessions: two sessions of one user count once.
		synchronized (licensedSessions) {
			for (LicensedSession session : licensedSessions.values()) {
				uniqueUsers.add(session.getUser());
			}
		}
		event.setTotalSessionCount(uniqueUsers.size());
		uniqueUsers.clear();
		uniqueUsers = null;
		
		// notify the observers
		this.notifyObservers(event);
	}
	
	private List<LicensedSession> getUserSessions(String user) {
		ArrayList<LicensedSession> sessions = new ArrayList<LicensedSession>();
		synchronized (licensedSessions) {
			for (LicensedSession session : licensedSessions.values()) {
				if (session.getUser().equals(user))
					sessions.add(session);
			}
		}
		return sessions;
	}

	/**
	 * Function to track expired sessions.
	 */
	public void checkExpiredSessions() {
		long jiraTimeOut = 0;
		try {
			Properties licenseProperties = LicenseLogger.getPropertiesFile();

			ArrayList<String> expiredsessions = new ArrayList<String>();
			Calendar current_datetime = Calendar.getInstance();
			long curTimeinMils = current_datetime.getTimeInMillis();

			// Timeout is in minutes. A missing key makes Integer.valueOf throw, and the check ends
			// with the same error log as a missing file.
			jiraTimeOut = Integer.valueOf(licenseProperties
					.getProperty(LicenseConstants.LICENSE_TIMEOUT_KEY));

			if (jiraTimeOut <= 0)
				return;
			// Cookies are collected under the lock and expired afterwards, because removing
			// entries while iterating values() would break the iteration.
			synchronized (licensedSessions) {
				for (LicensedSession session : licensedSessions.values()) {
					if (session.getlastActivityTime().getTimeInMillis() > 0) {
						long activityTime = session.getlastActivityTime()
								.getTimeInMillis();
						long diff = curTimeinMils - activityTime;

						long diffMinutes = diff / (60 * 1000);

						// Strictly greater, after truncation to whole minutes: with a 30-minute
						// timeout a session idle 30m59s survives and one idle 31 minutes expires.
						if (diffMinutes > jiraTimeOut)
							expiredsessions.add(session.getJiraSessionCookie());
					}
				}
			}

			if (expiredsessions.size() > 0)
				this.setChanged();

			for (String sessionId : expiredsessions) {
				LicensedSession licSession = this.licensedSessions.get(sessionId);
				// Looked up again because a logout may have removed the entry after the scan.
				if (licSession != null) {
					// Expiry is stamped at check time, not at last activity, so the reported
					// duration includes the idle period.
					licSession.setExpired(Calendar.getInstance());
					licensedSessions.remove(sessionId);

					// fire expired event
					LicenseEvent licEvent = new LicenseEvent(
							LicenseEvent.Type.EXPIRED, licSession);
					onLicenseEvent(licEvent);
				}
			}
		} catch (Exception e) {
			LOGGER.error("Could not open property file oslc.properties"); //$NON-NLS-1$ 
		}
	}
}
