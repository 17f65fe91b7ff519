/*
 * Guice module for the condition injector that resolves RepositoryStateProvider and
 * ArtifactRepository from the connector's injector; each provider call asks that injector again at
 * injection time, so no instance is captured when the module is configured.
 */
package com.selvovo.internal.artifacts.binding;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

public class OperationConditionModule extends AbstractModule {
	private final Injector connectorInjector;

	public OperationConditionModule(Injector connectorInjector) {
		this.connectorInjector = connectorInjector;
	}

	@Override
	protected void configure() {
		bind(RepositoryStateProvider.class).toProvider(() -> {
			return connectorInjector.getInstance(RepositoryStateProvider.class);
		});
		bind(ArtifactRepository.class).toProvider(() -> {
			return connectorInjector.getInstance(ArtifactRepository.class);
		});
	}
}
