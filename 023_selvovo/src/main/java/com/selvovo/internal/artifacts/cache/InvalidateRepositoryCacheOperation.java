/*
 * Clears every cached trace of one repository when called: its entries in the injected operation
 * cache, the service factory's cache, the cache of its configured authenticator when that is an
 * AbstractAuthenticator, and the RepositoryState held in the repository scope. All four
 * collaborators arrive by injection and must be set before call() runs.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.inject.Key;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.internal.artifacts.modules.SdkScopes;
import com.selvovo.internal.artifacts.spi.CachingServiceFactory;

import javax.inject.Inject;

/**
 * Operation to invalidate all data associated with a particular repository.
 * 
 */
public class InvalidateRepositoryCacheOperation extends Operation<Operation.NoValue> {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactConnector connector;

	@Inject
	private OperationCache cache;

	@Inject
	private CachingServiceFactory serviceFactory;

	@Override
	public NoValue call() {
		cache.invalidate(repository);
		serviceFactory.invalidateCache();

		invalidateAuthenticatorCache();
		invalidateRepositoryState();

		return NoValue.INSTANCE;
	}

	private void invalidateAuthenticatorCache() {
		// The authenticator is found through the id in the repository's authentication settings;
		// only an AbstractAuthenticator exposes invalidateCache, so other kinds are left as they
		// are.
		String authenticatorId = repository.getAuthenticationSettings().getAuthenticatorId();
		Authenticator authenticator = connector.getAuthenticatorById(authenticatorId);
		if (authenticator instanceof AbstractAuthenticator) {
			((AbstractAuthenticator) authenticator).invalidateCache();
		}
	}

	private void invalidateRepositoryState() {
		// Drops the RepositoryState bound for this repository, so the next lookup of that key in
		// the repository scope builds a new one.
		SdkScopes.REPOSITORY.invalidate(repository, Key.get(RepositoryState.class));
	}

	@Override
	public String getDescription() {
		return InvalidateRepositoryCacheOperation.class.getSimpleName();
	}

}
