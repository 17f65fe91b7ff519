/*
 * Holds the four strings of the Auth SOAP header as a serializable bean. The four-argument
 * constructor sets them all at once. Each field also has its own getter and setter, so callers can
 * fill a session ID alone, or the username, password and tenant ID.
 */
package com.ca.niku.xog.proxy;

/**
 * The Auth SOAP header of the XOG AllObjects service: the session of an earlier login, or the
 * user's credentials.
 */
public class Auth implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.lang.String sessionID;

    private java.lang.String username;

    private java.lang.String password;

    private java.lang.String tenantID;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public Auth() {
    }

    /**
     * Stores each argument as given, with no checks; any of them may be null.
     */
    public Auth(java.lang.String sessionID, java.lang.String username, java.lang.String password,
            java.lang.String tenantID) {
        this.sessionID = sessionID;
        this.username = username;
        this.password = password;
        this.tenantID = tenantID;
    }

    public java.lang.String getSessionID() {
        return sessionID;
    }

    public void setSessionID(java.lang.String sessionID) {
        this.sessionID = sessionID;
    }

    public java.lang.String getUsername() {
        return username;
    }

    public void setUsername(java.lang.String username) {
        this.username = username;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getTenantID() {
        return tenantID;
    }

    public void setTenantID(java.lang.String tenantID) {
        this.tenantID = tenantID;
    }
}
