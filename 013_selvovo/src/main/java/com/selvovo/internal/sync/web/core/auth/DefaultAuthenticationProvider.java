/*
 * Spring Security provider that builds user details for any non-empty username and hands the
 * password check to the injected authentication service. The base class calls retrieveUser and
 * then additionalAuthenticationChecks, so whether a login succeeds rests on validateCredentials
 * returning or throwing.
 */
package com.selvovo.internal.sync.web.core.auth;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The sync-web userAuthenticationProvider
 */
public class DefaultAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {

    private static final GrantedAuthority USER_AUTHORITY = new GrantedAuthority() {
        public String getAuthority() {
            return "USER";
        }
        
    };

    /**
     * A single USER authority, shared with DefaultUserDetailsService, for every user built here.
     */
    final static List<GrantedAuthority> ROLES = Collections.singletonList(USER_AUTHORITY);

    @Autowired
    private UserAuthenticationService authenticationService;

    public DefaultAuthenticationProvider() {
    }

    @Override
    protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken token)
            throws AuthenticationException {
        verifyCredentials(userDetails, token);
    }

    private void verifyCredentials(UserDetails user, UsernamePasswordAuthenticationToken token)
            throws AuthenticationException {

        authenticationService.validateCredentials(user.getUsername(), token);
    }

    @Override
    protected UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken token)
            throws AuthenticationException {

        // A null or empty username fails with BadCredentialsException before any credential check.
        if (username == null || username.length() <= 0) {
            throw new BadCredentialsException("Please specify a user name", null);
        }
        // The password is a fresh random UUID string and all four account flags are true, so the
        // base class's account checks pass and only the token's credentials decide the outcome.
        return new User(username, UUID.randomUUID().toString(), true, true, true, true, ROLES);
    }

}
