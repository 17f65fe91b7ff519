package com.selvovo.artifacts.spi.authentication;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;

/**
 * Provides access to the AuthenticationState held by the system.
 * 
 * 
 */
@NoExtend
public abstract class AuthenticationStateProvider {

	/**
	 * @return the cached authentication state; will never be {@code null}
	 * 
	 * @throws AuthenticationStateExpiredException
	 *             if the state is no longer authenticated and the user must authenticate again
	 */
	public abstract AuthenticationState get() throws AuthenticationStateExpiredException;

	/**
	 * Determine if there is an authentication state in the system
	 */
	public abstract boolean hasAuthenticationState();
}
