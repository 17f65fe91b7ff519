package com.ca.niku.xog.proxy;

/**
 * Body of the XOG Logout operation: the session to end.
 */
public class Logout implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.lang.String sessionID;

    public Logout() {
    }

    public Logout(java.lang.String sessionID) {
        this.sessionID = sessionID;
    }

    public java.lang.String getSessionID() {
        return sessionID;
    }
}
