/*
 * Module supplied through Provider<AuthenticatorModule> to the authenticator instantiators. It
 * binds MetricsService to one fixed instance and rejects null at construction.
 */
package com.selvovo.internal.artifacts.instantiator.authentication;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.AbstractModule;
import com.selvovo.metrics.MetricsService;

public class AuthenticatorModule extends AbstractModule {

	private final MetricsService metricsService;

	public AuthenticatorModule(MetricsService metricsService) {
		this.metricsService = checkNotNull(metricsService, "Must provide a metricsService");
	}

	@Override
	protected void configure() {
		bind(MetricsService.class).toInstance(metricsService );
	}

}
