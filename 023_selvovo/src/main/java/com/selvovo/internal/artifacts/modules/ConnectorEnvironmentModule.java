package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;

/**
 * Supplied through a provider to the connector instantiators. It binds the environment that each
 * loaded connector is injected with.
 */
public class ConnectorEnvironmentModule extends AbstractArtifactsModule {

	private final ConnectorEnvironment environment;

	public ConnectorEnvironmentModule(ConnectorEnvironment environment) {
		this.environment = Preconditions.checkNotNull(environment, "Must provide an environment");
	}

	@Override
	protected void configure() {
		bindInstance(ConnectorEnvironment.class, environment);
	}
}
