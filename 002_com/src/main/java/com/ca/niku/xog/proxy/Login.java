/*
 * Carries the username, password and tenant ID of a login request. They are set only by the
 * three-argument constructor, since there are no setters, and are read back through the getters.
 */
package com.ca.niku.xog.proxy;

/**
 * Body of the XOG Login operation.
 */
public class Login implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.lang.String username;

    private java.lang.String password;

    private java.lang.String tenantID;

    public Login() {
    }

    public Login(java.lang.String username, java.lang.String password, java.lang.String tenantID) {
        this.username = username;
        this.password = password;
        this.tenantID = tenantID;
    }

    public java.lang.String getUsername() {
        return username;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public java.lang.String getTenantID() {
        return tenantID;
    }
}
