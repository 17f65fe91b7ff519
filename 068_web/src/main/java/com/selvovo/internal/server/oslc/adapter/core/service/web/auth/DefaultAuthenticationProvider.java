/*
 * Authenticates users with Spring Security while leaving the password check to an injected
 * UserAuthenticationService. The base class calls retrieveUser, then
 * additionalAuthenticationChecks. retrieveUser accepts any non-empty name and returns a
 * placeholder user with a random password and the single USER authority. The injected service then
 * decides whether the supplied password is valid.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.auth;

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

public class DefaultAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {

	/**
	 * Shared authority whose name is the plain string USER, with no role prefix added.
	 */
	private static final GrantedAuthority USER_AUTHORITY = new GrantedAuthority() {

		@Override
		public String getAuthority() {
			return "USER";
		}

	};

	/**
	 * Public and shared, so DefaultUserDetailsService and DisableAuthFilter grant exactly this
	 * same one-element role list.
	 */
	public static List<GrantedAuthority> ROLES = Collections.singletonList(USER_AUTHORITY);

	@Autowired
	private UserAuthenticationService authenticationService;

	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails,
			UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
		verifyCredentials(userDetails, authentication);
	}

	private void verifyCredentials(UserDetails userDetails, UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {
		// Only the user name is taken from userDetails; the password comes from the client's
		// token, because the stored password is random.
		authenticationService.validateCredentials(userDetails.getUsername(), authentication);
	}

	@Override
	protected UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authentication)
			throws AuthenticationException {
		// A null or empty name is rejected here, before any user object is created or the
		// credential service is consulted.
		if (username == null || username.length() <= 0) {
			throw new BadCredentialsException(messages.getMessage(
					"AbstractUserDetailsAuthenticationProvider.badCredentials", "Please specify a user name"), null);
		}
		// random password; the actual credentials are checked by the authentication service
		return new User(username, UUID.randomUUID().toString(), true, true, true, true, ROLES);
	}

}
