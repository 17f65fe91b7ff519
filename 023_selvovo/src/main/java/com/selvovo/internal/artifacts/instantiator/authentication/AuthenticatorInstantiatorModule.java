/*
 * Guice module for authenticator instantiation. AuthenticatorModule is supplied through a provider
 * built from the stored MetricsService. AuthenticatorInstantiator is bound as a singleton to the
 * OSGi-aware or default implementation, chosen once by isOsgi when configure runs.
 */
package com.selvovo.internal.artifacts.instantiator.authentication;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.Scopes;
import com.google.inject.util.Providers;
import com.selvovo.internal.artifacts.instantiator.osgi.ArtifactsOsgi;
import com.selvovo.metrics.MetricsService;

public class AuthenticatorInstantiatorModule extends AbstractModule {

	private final MetricsService metricsService;

	public AuthenticatorInstantiatorModule(MetricsService metricsService) {
		checkNotNull(metricsService, "Must provide a metricsService");
		this.metricsService = metricsService;
	}

	@Override
	protected void configure() {
		final Provider<AuthenticatorModule> provider = new Provider<AuthenticatorModule>() {

			@Override
			public AuthenticatorModule get() {
				// Each get builds a new module, but all of them share the same metrics service.
				return new AuthenticatorModule(metricsService);
			}
		};
		bind(AuthenticatorModule.class).toProvider(Providers.guicify(provider));
		if (isOsgi()) {
			bind(AuthenticatorInstantiator.class).to(OsgiAwareAuthenticatorInstantiator.class).in(Scopes.SINGLETON);
		} else {
			bind(AuthenticatorInstantiator.class).to(DefaultAuthenticatorInstantiator.class).in(Scopes.SINGLETON);
		}
		bind(MetricsService.class).toInstance(this.metricsService);

	}

	boolean isOsgi() {
		try {
			return ArtifactsOsgi.isApplicable();
		} catch (NoClassDefFoundError e) {
			return false;
		}
	}
}
