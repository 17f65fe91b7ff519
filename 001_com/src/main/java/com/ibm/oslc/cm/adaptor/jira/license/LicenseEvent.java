/*
 * Carries one license event: its type, the session it concerns, and two counts set after
 * construction. Type pairs each kind of event with a display name and the resulting session status
 * from LicenseConstants. The constructor is protected, so only this package or subclasses create
 * events.
 */
package com.ibm.oslc.cm.adaptor.jira.license;

public class LicenseEvent {
	
	public enum Type {
		LOGIN(LicenseConstants.SESSION_LOGIN, LicenseConstants.SESSION_STATUS_ACTIVE), 
		LOGOUT(LicenseConstants.SESSION_LOGOUT, LicenseConstants.SESSION_STATUS_INACTIVE), 
		EXPIRED(LicenseConstants.SESSION_EXPIRED, LicenseConstants.SESSION_STATUS_EXPIRED);
		
		private String name;
		private String status;
		Type(String name, String status) {
			this.name = name;
			this.status = status;			
		}
		
		public String getName() {
			return this.name;
		}
		
		public String getStatus() {
			return this.status;
		}
		
	}
	
	private LicensedSession session;
	private Type type;
	/**
	 * LicenseManager sets both counts after updating its session map, so a login counts the new
	 * session and a logout no longer counts the removed one; both stay 0 until set.
	 */
	private int userSessionCount;
	private int totalSessionCount;
	
	protected LicenseEvent(Type type, LicensedSession session) {
		this.type = type;
		this.session = session;
	}
	
	public LicensedSession getSession() {
		return session;
	}
	
	public Type getType() {
		return type;
	}
	
	public int getTotalSessionCount() {
		return this.totalSessionCount;
	}
	
	public void setTotalSessionCount(int count) {
		this.totalSessionCount = count;
	}
	
	public int getUserSessionCount() {
		return this.userSessionCount;
	}
	
	public void setUserSessionCount(int userSessionCount) {
		this.userSessionCount = userSessionCount;
	}
}
