/*
 * Builds a user for any name without a lookup or rejection, giving it a fresh random password and
 * the shared USER role list from DefaultAuthenticationProvider.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.auth;

import java.util.UUID;

import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public class DefaultUserDetailsService implements UserDetailsService {

	@Override
	public UserDetails loadUserByUsername(String username) {
		return new User(username, UUID.randomUUID().toString(), true, true, true, true,
				DefaultAuthenticationProvider.ROLES);
	}

}
