package com.selvovo.internal.server.oslc.adapter.core.service.web.auth;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * Returns normally when the credentials are accepted. Rejection is signalled only by throwing
 * AuthenticationException.
 */
public interface UserAuthenticationService {

	/**
	 * 
	 * @param username
	 *            user name
	 * @param authentication
	 *            authentication object provided by the client
	 */
	public void validateCredentials(String username, Authentication authentication) throws AuthenticationException;
}
