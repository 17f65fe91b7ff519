package com.selvovo.internal.sync.web.core.auth;

/**
 * The JSON body of a login: the credentials and whether a remember-me cookie is wanted.
 */
public class LoginRequest {

    private String username;

    private String password;

    private boolean rememberMe;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
