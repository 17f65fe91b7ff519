/*
 * Lazily creates one process-wide ConnectorRegistry, guarded by a static lock, and hands the same
 * instance to every caller. The registry gets a two-level cache: in memory first, then persistent
 * storage in the bundle state folder's "cache" directory with a five-year time to live. It can
 * also get a "connectors" root folder under the install directory. A missing install location or a
 * missing connectors folder is only logged, but a cache folder that cannot be used throws
 * ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge;

import com.selvovo.metrics.noop.NoOpMetricsService;
import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.cache.CacheBuilder;
import com.selvovo.artifacts.cache.CacheBuilders;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.persistence.cache.PersistentCacheBuilder;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.registry.ConnectorRegistryBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BridgeConnectorRegistryProvider {

	static final String CONNECTORS_ROOT_FOLDER = "connectors";
	/**
	 * 365 * 5 = 1825 days, with leap days not counted.
	 */
	private static final int PERSISTENT_CACHE_EXPIRY_DAYS = 365 * 5;

	private static Object connectorRegistryLock = new Object();
	@Nullable
	private static ConnectorRegistry connectorRegistry;
	private final Logger logger;

	/**
	 * Get a lazy-loaded connector registry
	 */
	public static ConnectorRegistry getConnectorRegistry() {
		// The lock means concurrent first callers create only one registry. If creation throws,
		// the field stays null and the next call tries again.
		synchronized (connectorRegistryLock) {
			if (connectorRegistry == null) {
				connectorRegistry = new BridgeConnectorRegistryProvider().createConnectorRegistry();
			}
			return checkNotNull(connectorRegistry);
		}
	}

	BridgeConnectorRegistryProvider() {
		this(LoggerFactory.getLogger(BridgeConnectorRegistryProvider.class));
	}

	BridgeConnectorRegistryProvider(Logger logger) {
		this.logger = logger;
	}

	ConnectorRegistry createConnectorRegistry() {
		CacheBuilder cacheBuilder = createCache();
		return createRegistry(cacheBuilder);
	}

	private ConnectorRegistry createRegistry(CacheBuilder cacheBuilder) {
		ConnectorRegistryBuilder builder = ConnectorRegistry.builder().cache(cacheBuilder);
		configureConnectorRootFolder(builder);

		return builder.create();
	}

	/**
	 * A missing or non-directory folder only logs at info, and an IOException only logs at warn.
	 * In both cases the builder gets no root folder and registry creation carries on.
	 */
	void configureConnectorRootFolder(ConnectorRegistryBuilder builder) {
		try {
			File installDirectory = getInstallDirectory();
			File connectorRootFolder = new File(installDirectory, CONNECTORS_ROOT_FOLDER);
			if (connectorRootFolder.isDirectory()) {
				builder.connectorRootFolder(connectorRootFolder);
			} else {
				logger.info("The location {} is not a directory. No additional connectors were loaded.",
						connectorRootFolder);
			}
		} catch (IOException e) {
			logger.warn("Error determining installation directory. No additional connectors were loaded.", e);
		}
	}

	/**
	 * Throws IOException when the platform has no install location. The File is built from the raw
	 * path of the URL returned by FileLocator.toFileURL.
	 */
	protected @Nullable File getInstallDirectory() throws IOException {
		Location location = Platform.getInstallLocation();
		if (location == null) {
			throw new IOException("No configuration location defined");
		}
		URL url = FileLocator.toFileURL(location.getURL());
		return new File(url.getPath());
	}

	/**
	 * Construct a cache for this process. Calls
	 * {@link #getAndCreateCacheLocation()}.
	 * 
	 * @return a cache builder
	 */
	protected CacheBuilder createCache() {
		File dataFolder = getAndCreateCacheLocation();
		CacheBuilder persistentCache = PersistentCacheBuilder.builder(dataFolder).timeToLive(
				PERSISTENT_CACHE_EXPIRY_DAYS, TimeUnit.DAYS);

		// The memory cache is added before the persistent one and is given a no-op metrics
		// service.
		return CacheBuilders.multiLevelCache().add(CacheBuilders.memoryCache(new NoOpMetricsService())).add(persistentCache);
	}

	/**
	 * There are three cases: an existing directory is returned; an existing non-directory throws;
	 * a missing location is created with mkdirs(), and if mkdirs() returns false it throws.
	 */
	protected File getAndCreateCacheLocation() {
		File location = getCacheLocation();
		if (location.exists() && location.isDirectory()) {
			return location;
		}

		if (location.exists()) {
			throw new ConnectorException(MessageFormat.format("Persistent cache data location {0} is not a directory",
					location));
		}

		boolean madeDirs = location.mkdirs();
		if (!madeDirs) {
			throw new ConnectorException(MessageFormat.format("Failed to create persistent cache data directory {0}",
					location));
		}

		return location;
	}

	protected File getCacheLocation() {
		// The result is the "cache" folder inside this plugin bundle's state location.
		Bundle bridgeBundle = Platform.getBundle(BridgeConstants.ID_PLUGIN);
		File stateLocation = Platform.getStateLocation(bridgeBundle).toFile();
		return new File(stateLocation, BridgeConstants.CACHE_FOLDER);
	}
}
