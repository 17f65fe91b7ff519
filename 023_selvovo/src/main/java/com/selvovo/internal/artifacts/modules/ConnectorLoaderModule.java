/*
 * Guice module that wires how a registry loads connectors. It builds one ConnectorEnvironment from
 * the given metrics service and cache and hands it out through ConnectorEnvironmentModule
 * instances. It binds the folder provider for the two optional folders. It then binds
 * ArtifactConnectorInstantiator as a singleton, either to the OSGi composite provider or to the
 * plain one, depending on whether OSGi support is found at runtime.
 */
package com.selvovo.internal.artifacts.modules;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Scopes;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.internal.artifacts.instantiator.FileSystemSpiClassFolderProvider;
import com.selvovo.internal.artifacts.instantiator.connector.ArtifactConnectorInstantiator;
import com.selvovo.internal.artifacts.instantiator.connector.CompositeConnectorInstantiatorProvider;
import com.selvovo.internal.artifacts.instantiator.connector.OsgiCompositeConnectorInstantiatorProvider;
import com.selvovo.internal.artifacts.instantiator.osgi.ArtifactsOsgi;
import com.selvovo.metrics.MetricsService;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Binds the connector instantiators of a registry: from the class path (or OSGi bundles) and from
 * the connector folder.
 */
public class ConnectorLoaderModule extends AbstractArtifactsModule {

	private final MetricsService metricsService;
	private final OperationCache cache;
	/**
	 * Either folder may be null; both are passed unchanged to FileSystemSpiClassFolderProvider.
	 */
	private final @Nullable File connectorRootFolder;
	private final @Nullable File connectorLibraryRootFolder;

	public ConnectorLoaderModule(MetricsService metricsService, OperationCache cache,
			@Nullable File connectorRootFolder, @Nullable File connectorLibraryRootFolder) {
		this.metricsService = checkNotNull(metricsService, "Must provide a metricsService");
		this.cache = checkNotNull(cache, "Must provide a cache");
		this.connectorRootFolder = connectorRootFolder;
		this.connectorLibraryRootFolder = connectorLibraryRootFolder;
	}

	@Override
	protected void configure() {
		// Built once per configure call, so every environment module handed out shares this
		// metrics service and cache.
		ConnectorEnvironment environment = new ConnectorEnvironment(metricsService, cache);
		// Each injection of ConnectorEnvironmentModule builds a new module around the same
		// environment.
		bind(ConnectorEnvironmentModule.class).toProvider(() -> new ConnectorEnvironmentModule(environment));
		bindInstance(FileSystemSpiClassFolderProvider.class,
				new FileSystemSpiClassFolderProvider(connectorRootFolder, connectorLibraryRootFolder));
		// Singleton scope means the chosen composite instantiator is created once per injector.
		if (isOsgi()) {
			bind(ArtifactConnectorInstantiator.class).toProvider(OsgiCompositeConnectorInstantiatorProvider.class)
					.in(Scopes.SINGLETON);
		} else {
			bind(ArtifactConnectorInstantiator.class).toProvider(CompositeConnectorInstantiatorProvider.class)
					.in(Scopes.SINGLETON);
		}
		bindInstance(MetricsService.class, metricsService);
	}

	boolean isOsgi() {
		try {
			// When the OSGi classes are absent from the class path, touching ArtifactsOsgi throws
			// NoClassDefFoundError, and that is read as not running under OSGi.
			return ArtifactsOsgi.isApplicable();
		} catch (NoClassDefFoundError e) {
			return false;
		}
	}
}
