package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * The Auth SOAP header of the TTSyncQuery_GetAssignments NSQL query service.
 */
public class Auth implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionID;

    public Auth() {
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
