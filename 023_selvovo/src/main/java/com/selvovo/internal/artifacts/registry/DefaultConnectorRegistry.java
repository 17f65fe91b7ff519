/*
 * Maps each connector kind to its connector, building the map the first time it is needed and
 * reusing it afterwards. Loading builds a Guice injector from ConnectorLoaderModule with this
 * registry's metrics service, cache and folders, then asks the resulting
 * ArtifactConnectorInstantiator for all instances. getConnector and getConnectors both read
 * through getConnectorByKind, so the first call to either triggers loading. When two connectors
 * share a kind, the later one wins and a warning is logged. Instantiation failures are logged
 * rather than thrown.
 */
package com.selvovo.internal.artifacts.registry;

import com.google.common.base.Preconditions;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.exceptions.UnrecognizedConnectorKindException;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.internal.artifacts.instantiator.SpiClassInstantiationFailure;
import com.selvovo.internal.artifacts.instantiator.SpiClassInstantiator;
import com.selvovo.internal.artifacts.instantiator.connector.ArtifactConnectorInstantiator;
import com.selvovo.internal.artifacts.modules.ConnectorLoaderModule;
import com.selvovo.metrics.MetricsService;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector registry that loads its connectors lazily and looks them up by kind.
 */
public class DefaultConnectorRegistry extends ConnectorRegistry {
	/**
	 * Private monitor guarding the lazy load of connectorByKind; code that synchronizes on the
	 * registry object itself cannot block it.
	 */
	private final Object connectorByKindLock = new Object();
	/**
	 * The logger is named after ConnectorRegistry, not this class.
	 */
	private final Logger logger = LoggerFactory.getLogger(ConnectorRegistry.class);

	/**
	 * Null until the first lookup; after that it holds the unmodifiable map returned by
	 * loadConnectors.
	 */
	@Nullable
	private Map<String, ArtifactConnector> connectorByKind;

	private final MetricsService metricsService;

	private final OperationCache cache;
	@Nullable
	private final File connectorRootFolder;
	@Nullable
	private final File connectorLibraryRootFolder;

	protected DefaultConnectorRegistry(MetricsService metricsService, OperationCache cache,
			@Nullable File connectorRootFolder, @Nullable File connectorLibraryRootFolder) {
		this.metricsService = Preconditions.checkNotNull(metricsService, "Must provide a metricsService");
		this.cache = Preconditions.checkNotNull(cache, "Must provide a cache");
		this.connectorRootFolder = connectorRootFolder;
		this.connectorLibraryRootFolder = connectorLibraryRootFolder;
	}

	/**
	 * Concurrent first callers wait on the lock, so loading runs once. If loadConnectors throws,
	 * the field stays null and the next call tries again.
	 */
	Map<String, ArtifactConnector> getConnectorByKind() {
		synchronized (connectorByKindLock) {
			if (connectorByKind == null) {
				connectorByKind = loadConnectors();
			}
			// Cannot fail here because the field was just assigned; the check turns the @Nullable
			// field into a non-null return.
			return Preconditions.checkNotNull(connectorByKind);
		}
	}

	private Map<String, ArtifactConnector> loadConnectors() {
		SpiClassInstantiator<ArtifactConnector> connectorInstantiator = createConnectorInstantiator();
		Map<String, ArtifactConnector> connectorByKind = new HashMap<String, ArtifactConnector>();
		for (ArtifactConnector connector : connectorInstantiator.instantiateAllInstances()) {
			// put returns the mapping it replaced. For example, if two connectors both report kind
			// "x", the second stays and the warning names both classes. Which one wins depends on
			// the order instantiateAllInstances yields them.
			ArtifactConnector previous = connectorByKind.put(connector.getKind(), connector);
			if (previous != null) {
				logger.warn("Connector kind \"{}\" was previously registered as {}, overridden by {}",
						connector.getKind(), previous.getClass().getName(), connector.getClass().getName());
			}
		}
		// Failures only produce log entries; the registry is still built from the connectors that
		// did instantiate.
		for (SpiClassInstantiationFailure failure : connectorInstantiator.getFailures()) {
			logger.error("Connector instantiation failure", failure.getCause());
		}
		// Wrapped as unmodifiable because the same map is shared by every caller, including the
		// values view handed out by getConnectors.
		return Collections.unmodifiableMap(connectorByKind);
	}

	/**
	 * Protected hook, so a subclass can supply an instantiator without going through Guice.
	 */
	protected ArtifactConnectorInstantiator createConnectorInstantiator() {
		return createConnectorInstantiatorInjector().getInstance(ArtifactConnectorInstantiator.class);
	}

	/**
	 * Creates a new injector on each call; loadConnectors calls it once per load.
	 */
	Injector createConnectorInstantiatorInjector() {
		ConnectorLoaderModule module = new ConnectorLoaderModule(metricsService, cache, connectorRootFolder, connectorLibraryRootFolder);
		return Guice.createInjector(module);
	}

	@Override
	public ArtifactConnector getConnector(String kind) throws UnrecognizedConnectorKindException {
		// A null kind fails here with a NullPointerException rather than reaching the map lookup.
		Preconditions.checkNotNull(kind);
		ArtifactConnector connector = getConnectorByKind().get(kind);
		if (connector == null) {
			// The exception carries the set of known kinds, so the message can show what was
			// available.
			throw new UnrecognizedConnectorKindException(kind, getConnectorByKind().keySet());
		}
		return connector;
	}

	@Override
	public Collection<ArtifactConnector> getConnectors() {
		return getConnectorByKind().values();
	}
	
	@Nullable
	public File getConnectorRootFolder() {
		return connectorRootFolder;
	}
	
	@Nullable
	public File getConnectorLibraryRootFolder() {
		return connectorLibraryRootFolder;
	}

	@Nullable
	public MetricsService getMetricsService() {
		return metricsService;
	}
}
