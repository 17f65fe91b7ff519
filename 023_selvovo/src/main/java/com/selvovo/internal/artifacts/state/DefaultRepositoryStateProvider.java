/*
 * Supplies RepositoryState by asking the injector on every get, so whether callers share one
 * instance depends on how RepositoryState is bound and scoped.
 */
package com.selvovo.internal.artifacts.state;

import com.google.inject.Injector;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import javax.inject.Inject;

public class DefaultRepositoryStateProvider extends RepositoryStateProvider {

	private final Injector injector;

	@Inject
	public DefaultRepositoryStateProvider(Injector injector) {
		this.injector = injector;
	}

	@Override
	public RepositoryState get() {
		return injector.getInstance(RepositoryState.class);
	}

}
