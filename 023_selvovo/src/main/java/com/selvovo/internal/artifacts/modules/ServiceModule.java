/*
 * Guice module that wires one artifact service for a given connector and repository. The
 * constructor rejects null for every argument. configure first registers a
 * ConfiguratorTypeListener over all types, so the given configurators run on injected objects. It
 * then hands the repository, the connector (under both ArtifactConnector and
 * AbstractArtifactConnector) and the operation bindings to bindInstance. Finally it maps the
 * service class to its implementation and binds the service-qualified OperationHandler to
 * ServiceOperationHandlerProvider as a singleton.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;
import com.google.inject.Scopes;
import com.google.inject.matcher.Matchers;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.spi.OperationBindings;
import com.selvovo.internal.artifacts.state.DefaultAuthenticationStateProvider;

import java.util.Set;

public class ServiceModule<T> extends AbstractArtifactsModule {
	private final ArtifactRepository repository;
	private final AbstractArtifactConnector connector;
	private final Class<T> serviceKlass;
	private final OperationBindings bindings;
	private final Class<? extends T> serviceImplKlass;
	private final Set<Configurator<?>> configurators;

	public ServiceModule(AbstractArtifactConnector connector, ArtifactRepository repository, Class<T> serviceKlass,
			Class<? extends T> serviceImplKlass, OperationBindings bindings, Set<Configurator<?>> configurators) {
		this.connector = Preconditions.checkNotNull(connector);
		this.repository = Preconditions.checkNotNull(repository);
		this.serviceKlass = Preconditions.checkNotNull(serviceKlass);
		this.serviceImplKlass = Preconditions.checkNotNull(serviceImplKlass);
		this.bindings = Preconditions.checkNotNull(bindings);
		this.configurators = Preconditions.checkNotNull(configurators);
	}

	@Override
	protected void configure() {
		// configurators are applied to every injected instance
		binder().bindListener(Matchers.any(), new ConfiguratorTypeListener(configurators));

		bindInstance(ArtifactRepository.class, repository);
		bindInstance(ArtifactConnector.class, connector);
		bindInstance(AbstractArtifactConnector.class, connector);
		bindInstance(OperationBindings.class, bindings);
		
		// Requests for the service class are served by building serviceImplKlass through the
		// injector. No scope is given here, so the implementation class's own scope annotation, if
		// any, decides how instances are shared.
		bind(serviceKlass).to(serviceImplKlass);
		bind(OperationHandler.class).annotatedWith(ServiceBinding.class).toProvider(ServiceOperationHandlerProvider.class).in(Scopes.SINGLETON);
		bind(AuthenticationStateProvider.class).to(DefaultAuthenticationStateProvider.class);

	}
	

}
