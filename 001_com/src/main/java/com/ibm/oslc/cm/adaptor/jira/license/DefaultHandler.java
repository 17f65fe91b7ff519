/*
 * Writes each login, logout and expiry event to the log at info level as one comma-separated line.
 * getEventDetails builds that line from the session's timestamps and the counts LicenseManager
 * stores on the event. LicenseEventHandler also reuses it to log an event whose handling threw.
 */
package com.ibm.oslc.cm.adaptor.jira.license;

import org.apache.log4j.Logger;

public class DefaultHandler extends LicenseEventHandler {
	
	private static Logger LOGGER = Logger.getLogger(DefaultHandler.class);
	
	private final static String DELIM = ",";
	
	@Override
	public void onLogin(LicenseEvent event) throws Exception
	{			
		LOGGER.info(getEventDetails(event));
		
	}
	@Override
	public void onLogout(LicenseEvent event) throws Exception
	{
		LOGGER.info(getEventDetails(event));
	}
	@Override
	public void onExpired(LicenseEvent event) throws Exception
	{
		LOGGER.info(getEventDetails(event));
	}
	
	/**
	 * Always six fields: user, login date, logout or expiry date, duration, the user's session
	 * count, and distinct-user count. For a fresh login this gives 'user,login,,,1,3'. Logout is
	 * checked before expiry, so a session with both shows the logout date.
	 */
	public static String getEventDetails(LicenseEvent event) {
		LicensedSession session = event.getSession();
		
		String details = session.getUser() + DELIM;
		details += getLoginDate(event) + DELIM;
		
		// if logout, include logout date
		if (session.isLoggedOut()) {
			details += getLogoutDate(event) + DELIM;
		} 
		
		// if expired, include expired date
		else if (session.isExpired()) {
			details += getExpiredDate(event) + DELIM;
		} 
		
		else
			details += DELIM;
		
		// if logged out, or expired, include duration
		if (session.isLoggedOut() || session.isExpired()) 
			details += getDurationTime(event) + DELIM;
		
		else
			details += DELIM; 
		
		details += event.getUserSessionCount() + DELIM;
		details += event.getTotalSessionCount();

		return details;
	}
}
