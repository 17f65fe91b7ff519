package com.ibm.oslc.cm.adaptor.jira.license;

public class LicenseConstants {

	public final static String SESSION_STATUS_ACTIVE = "Session Active";
	
	public final static String SESSION_STATUS_INACTIVE = "Session Inactive";
	
	public final static String SESSION_STATUS_EXPIRED = "Session Expired";
	
	
	public final static String SESSION_LOGIN = "Session Log In";
	
	public final static String SESSION_LOGOUT = "Session Log Out";
	
	/**
	 * Same text as SESSION_STATUS_EXPIRED, so the expired event name and status are equal strings.
	 */
	public final static String SESSION_EXPIRED = "Session Expired";
	
	
	// format for all event date-times such as login-date, logout-date, and transaction time-stamps
	public final static String EVENT_DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm"; 
	
	// format for duration time
	public final static String EVENT_DURATION_FORMAT = "%02d:%02d:%02d %03d";

	//LicenseTimeOut  property
	public final static String LICENSE_PROPERTIES_NAME="/conf/oslc.properties";
	/**
	 * Key in that file for the idle timeout in minutes; zero or less turns off the expiry check.
	 */
	public final static String LICENSE_TIMEOUT_KEY = "License.TimeOut";
}
