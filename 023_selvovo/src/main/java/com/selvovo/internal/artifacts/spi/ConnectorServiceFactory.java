/*
 * Creates the connector's service objects, each bound to the shared Guice injector and the given
 * operation bindings. Repository, artifact and contributed services first require a non-null
 * repository that validates without errors, while the migration service takes no repository.
 * Contributed services are built reflectively. Each gets its own child injector, which carries the
 * parameter types that its provider declares.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.spi.extension.ContributedOperationExecutor;
import com.selvovo.artifacts.spi.extension.ContributedService;
import com.selvovo.artifacts.spi.extension.ContributedServiceProvider;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.migration.DefaultMigrationService;
import com.selvovo.internal.artifacts.spi.extension.ContributedServiceModule;
import com.selvovo.internal.artifacts.spi.extension.DefaultContributedOperationExecutor;
import com.selvovo.internal.artifacts.spi.extension.DefaultContributedOperationParameterTypes;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Set;

import javax.inject.Inject;

public class ConnectorServiceFactory {

	private final Injector injector;

	@Inject
	public ConnectorServiceFactory(Injector injector) {
		this.injector = injector;
	}

	public RepositoryService createRepositoryService(ArtifactRepository repository,
			Set<OperationBinding> operationBindings) {
		checkValid(repository);
		return new DefaultRepositoryService(injector, repository, operationBindings);
	}

	public ArtifactService createArtifactService(ArtifactRepository repository, Set<OperationBinding> operationBindings) {
		checkValid(repository);
		return new DefaultArtifactService(injector, repository, operationBindings);
	}

	/**
	 * A new instance and a new child injector are made on every call to this method.
	 */
	public <S extends ContributedService> S createContributedService(final ArtifactService artifactService,
			final ArtifactRepository repository, final ContributedServiceProvider<S> serviceProvider) {

		// These null checks run before repository validation, so a missing argument is reported
		// with its own message.
		Preconditions.checkNotNull(artifactService, "The provided artifact service must not be null");
		Preconditions.checkNotNull(serviceProvider, "The provided service provider must not be null");
		Preconditions.checkNotNull(serviceProvider.getContributedServiceClass(),
				"The provided contributed service class must not be null");
		checkValid(repository);

		Injector contributedServiceInjector = getContributedServiceInjector(serviceProvider);

		try {
			// getConstructor finds public constructors only. The contributed service class must
			// therefore declare a public constructor taking exactly one
			// ContributedOperationExecutor; otherwise NoSuchMethodException is turned into
			// IllegalStateException below.
			Constructor<S> constructor = serviceProvider.getContributedServiceClass().getConstructor(
					ContributedOperationExecutor.class);
			// The executor receives the artifact service, the repository and the child injector,
			// and it is the only argument the new service is given.
			DefaultContributedOperationExecutor executor = new DefaultContributedOperationExecutor(artifactService,
					repository, contributedServiceInjector);
			return constructor.newInstance(executor);
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
			// Any reflective failure, including an exception thrown by the constructor itself,
			// becomes an IllegalStateException that names the class by its simple name.
			throw new IllegalStateException(MessageFormat.format(
					"Failed to instantiate contributed service {0}", serviceProvider.getContributedServiceClass().getSimpleName()), e);
		}
	}

	private <S extends ContributedService> Injector getContributedServiceInjector(
			ContributedServiceProvider<S> serviceProvider) {

		// The provider registers its operation parameter types in this collector, which then seeds
		// the module of a child injector; the parent injector gains no bindings from it.
		DefaultContributedOperationParameterTypes types = new DefaultContributedOperationParameterTypes();
		serviceProvider.bindContributedOperationParameterTypes(types);

		ContributedServiceModule module = new ContributedServiceModule(types.getTypes());
		return injector.createChildInjector(module);
	}

	/**
	 * Unlike the other create methods, this one performs no repository check.
	 */
	public MigrationService createMigrationService(Set<OperationBinding> operationBindings) {
		return new DefaultMigrationService(injector, operationBindings);
	}

	/**
	 * A null repository fails with NullPointerException, and a repository whose validation reports
	 * an error fails with IllegalArgumentException carrying the validation message; both happen
	 * before any service is constructed.
	 */
	private void checkValid(ArtifactRepository repository) {
		Preconditions.checkNotNull(repository, "The repository must not be null");
		ValidationStatus status = new ValidationStatus();
		repository.validate(status);
		if (status.isError()) {
			throw new IllegalArgumentException(MessageFormat.format(
					"The provided repository must not have errors.  {0}", status.getMessage()));
		}
	}

}
