package com.selvovo.artifacts.spi.authentication;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.state.StateStoreBuilder;

/**
 * An operation authenticating the user against the artifacts system.
 * 
 * The result of this operation is an {@link AuthenticationState} built from the values added during
 * {@link #authenticate()}.
 * 
 */
@NotConditional
public abstract class AuthenticationOperation extends Operation<AuthenticationState> {

	/**
	 * Collects the values added during authenticate(); it becomes the result only after
	 * authenticate() returns.
	 */
	private final StateStoreBuilder storeBuilder;

	/**
	 * Creates a new AuthenticationOperation to return provided data back to the system.
	 * 
	 */
	public AuthenticationOperation() {
		this.storeBuilder = new StateStoreBuilder();
		CachePreconditions.checkNotCacheable(getClass());
	}

	@Override
	@Blocking
	public final AuthenticationState call() {
		// If authenticate() throws, no AuthenticationState is built and values already added are
		// not returned.
		authenticate();
		return new AuthenticationState(Preconditions.checkNotNull(storeBuilder).create());
	}

	@Blocking
	protected abstract void authenticate() throws AuthenticationFailedException;

	/**
	 * Add a value to be returned as part of the authentication to the system.
	 * 
	 * @param key
	 * @param value
	 *            the value to return to the system.
	 */
	protected <T> void addAuthenticationState(AuthenticationStateKey<T> key, T value) {
		// T ties each value to its key's type, so a String key cannot be given a Long.
		storeBuilder.addState(key, value);
	}

	@Override
	public final String getDescription() {
		return AuthenticationOperation.class.getSimpleName();
	}

}
