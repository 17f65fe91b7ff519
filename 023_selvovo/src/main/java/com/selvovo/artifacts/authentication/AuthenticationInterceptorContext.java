/*
 * Bundles the repository and the authentication state provider that authentication interceptors
 * receive. Both are injected, checked for null once at construction, and then returned unchanged
 * by the getters.
 */
package com.selvovo.artifacts.authentication;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import javax.inject.Inject;

/**
 * Context made available to the AuthenticationInterceptors. Provides access to the
 * {@link AuthenticationStateProvider}.
 * 
 */
@NoExtend
public class AuthenticationInterceptorContext {

	private final ArtifactRepository repository;
	private final AuthenticationStateProvider stateProvider;

	/**
	 * The package-private constructor means instances come from injection or from code in this
	 * package. A null argument throws NullPointerException carrying the given message.
	 */
	@Inject
	AuthenticationInterceptorContext(ArtifactRepository repository, AuthenticationStateProvider stateProvider) {
		this.repository = Preconditions.checkNotNull(repository, "Must provide a repository");
		this.stateProvider = Preconditions.checkNotNull(stateProvider, "Must provide a stateProvider");
	}

	public ArtifactRepository getArtifactRepository() {
		return repository;
	}

	public AuthenticationStateProvider getAuthenticationStateProvider() {
		return stateProvider;
	}
}
