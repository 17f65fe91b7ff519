/*
 * Builds the authentication state inside the repository scope of this provider's repository, so
 * the injector resolves the instance belonging to that repository. The scope is exited again even
 * when provision fails.
 */
package com.selvovo.internal.artifacts.state;

import com.google.common.base.Throwables;
import com.google.inject.Injector;
import com.google.inject.ProvisionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import javax.inject.Inject;

/**
 * Obtain an instance of {@link AuthenticationState}
 */
public class DefaultAuthenticationStateProvider extends AuthenticationStateProvider {

	private final Injector injector;

	private final ArtifactRepository repository;

	@Inject
	public DefaultAuthenticationStateProvider(Injector injector, ArtifactRepository repository) {
		this.injector = injector;
		this.repository = repository;
	}

	@Override
	public AuthenticationState get() {
		SdkScopes.REPOSITORY.enterFor(repository);

		try {
			return injector.getInstance(AuthenticationState.class);
		} catch (ProvisionException e) {
			Throwable cause = e.getCause();
			Throwables.throwIfUnchecked(cause);
			throw new IllegalStateException(e);
		} finally {
			SdkScopes.REPOSITORY.exit();
		}
	}

	@Override
	public boolean hasAuthenticationState() {
		// Only checks whether the scope already holds a state for this repository; it never
		// creates one.
		return SdkScopes.REPOSITORY.hasValue(repository, AuthenticationState.class);
	}

}
