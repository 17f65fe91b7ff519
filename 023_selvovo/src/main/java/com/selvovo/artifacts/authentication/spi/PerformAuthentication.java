package com.selvovo.artifacts.authentication.spi;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.internal.artifacts.spi.authentication.DefaultAuthenticationState;
import com.selvovo.internal.artifacts.state.StateStoreBuilder;

/**
 * An {@link AuthenticatorOperation} that performs authentication, returning an {@link AuthenticationState}.
 * An {@link ArtifactRepository} is injected when the operation is performed.
 */
public abstract class PerformAuthentication implements AuthenticatorOperation<AuthenticationState> {

	/**
	 * Collects entries added during authenticate. call() builds the returned state from it.
	 */
	private final StateStoreBuilder storeBuilder = new StateStoreBuilder();

	/**
	 * Supplied by the child injector built in AbstractAuthenticator.performAuthentication.
	 */
	@Inject
	private ArtifactRepository repository;

	@Override
	public final AuthenticationState call() throws Exception {
		// If authenticate throws, no state is returned.
		authenticate(repository);
		// Created only after authenticate returns, so entries must be added from within
		// authenticate.
		return new DefaultAuthenticationState(storeBuilder.create());
	}

	/**
	 * Authenticate with the supplied repository.
	 * <p>
	 * Subclasses implementing this method should throw an {@link AuthenticationFailedException} when authentication fails.
	 * 
	 * @param repository
	 *            the repository into which this operation is injected and that should be used to authenticate
	 * @throws AuthenticationFailedException
	 *             if the authentication failed
	 */
	@Blocking
	protected abstract void authenticate(ArtifactRepository repository) throws AuthenticationFailedException;

	/**
	 * Add a value to the authentication state.
	 * 
	 * @param key
	 *            the key identifying the entry in the authentication state
	 * @param value
	 *            the value that is stored in the authentication state
	 */
	protected <T> void addAuthenticationState(AuthenticationStateKey<T> key, T value) {
		// Called from authenticate so the entry is part of the state that call() returns.
		storeBuilder.addState(key, value);
	}

}
