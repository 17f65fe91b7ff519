package com.selvovo.internal.sync.web.core.auth;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * Verifies for validity a Sync Web username and password token
 */
public interface UserAuthenticationService {

    /**
     * Verifies the username/password pair is valid
     * @param username the username
     * @param authentication the authentication to validate
     * @throws AuthenticationException if the authentication is invalid
     */
    public void validateCredentials(String username, Authentication authentication) throws AuthenticationException;
}
