/*
 * Base for observers of license events. update checks that the notification argument is a
 * LicenseEvent and dispatches on its type to onExpired, onLogin or onLogout. An exception from a
 * handler is logged together with the event's detail line, so the event is still recorded. The
 * static helpers format session data for subclasses: cookie values without their prefixes, dates
 * in EVENT_DATE_TIME_FORMAT, and durations.
 */
package com.ibm.oslc.cm.adaptor.jira.license;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public abstract class LicenseEventHandler implements Observer{
	
	private static Logger LOGGER = Logger.getLogger(LicenseEventHandler.class);
	
	
	public abstract void onLogin(LicenseEvent event) throws Exception;
	
	public abstract void onLogout(LicenseEvent event) throws Exception;
	
	public abstract void onExpired(LicenseEvent event) throws Exception;
	
	@Override
	public void update(Observable o, Object arg)
	{
		LicenseEvent event = null;
		if (arg instanceof LicenseEvent)
		{
			event = (LicenseEvent)arg;
			LicenseEvent.Type type = event.getType();
			try {
				LOGGER.debug("Recording license event '" + type + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				
				// handle expired sessions
				if (type.equals(LicenseEvent.Type.EXPIRED)) { 
					onExpired(event);
				}
				
				// handle logins
				else if (type.equals(LicenseEvent.Type.LOGIN)) {
					onLogin(event);
				}

				// handle logout
				else if (type.equals(LicenseEvent.Type.LOGOUT)) {
					onLogout(event);
				}
			} catch (Exception e) {
				LOGGER.error("Error handling license event", e);
				if (event != null) {
					LOGGER.info(getEventString(event));
				}
			} 
		}
		else
		{
			// A non-event argument is logged and otherwise ignored; update never throws for it.
			LOGGER.error("Object is not a valid license event " + arg); //$NON-NLS-1$ 
		}
	}
	
	protected static String getHTTPSessionId(LicenseEvent event) {
		String id = event.getSession().getHTTPSessionCookie();
		// replaceAll treats the text as a regex, but these patterns hold no special characters.
		// For example 'HTTP_COOKIE_KEY=abc;Path=/' becomes 'abc'.
		id = id.replaceAll("HTTP_COOKIE_KEY=", "");
		id = id.replaceAll(";Path=/", "");
		return id;
	}
	
	protected static String getJiraSessionId(LicenseEvent event) {
		String id = event.getSession().getJiraSessionCookie();
		id = id.replaceAll("JiraSession=", "");
		id = id.replaceAll(";Path=/", "");
		return id;
	}
	
	protected static String getLoginDate(LicenseEvent event) {
		return getDateTime(event.getSession().getLogin().getTime());
	}
	
	protected static String getLogoutDate(LicenseEvent event) {
		
		return getDateTime(event.getSession().getLogout().getTime());
	}
	
	protected static String getExpiredDate(LicenseEvent event) {
		return getDateTime(event.getSession().getExpired().getTime());
	}
	
	/**
	 * For example, 3723004 ms gives 1 hour, 62 % 60 = 2 minutes, 3723 % 60 = 3 seconds and 4 ms,
	 * which formats as '01:02:03 004'. Hours above 99 widen the first field. A duration of -1
	 * means no login time and yields an empty string.
	 */
	protected static String getDurationTime(LicenseEvent event) {
		long duration = event.getSession().getDuration();
		if (duration != -1) {
			long hrs = (long)(duration/(3600*1000));
			long mins = (long)((duration/(60*1000)) % 60);
			long secs = (long)((duration/1000) % 60);
			long msecs = duration % 1000;
			
			return String.format(LicenseConstants.EVENT_DURATION_FORMAT, hrs, mins, secs, msecs);
		}
		
		return "";
	}
	
	private static String getDateTime(Date date)
	{
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe, between threads. It uses the JVM default time zone.
		SimpleDateFormat format = new SimpleDateFormat(LicenseConstants.EVENT_DATE_TIME_FORMAT);
		return format.format(date);
	}
	
	
	private String getEventString(LicenseEvent event) {
		return DefaultHandler.getEventDetails(event);
	}
}
