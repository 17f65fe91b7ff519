package com.selvovo.artifacts.registry;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.cache.CacheBuilder;
import com.selvovo.metrics.MetricsService;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds {@link ConnectorRegistry connector registry} instances.
 */
@NoExtend
public abstract class ConnectorRegistryBuilder {

    /**
     * Every setting stays null until its setter is called. create() implementations must therefore
     * cope with any of them being unset.
     */
    private @Nullable
    CacheBuilder cacheBuilder;
    private @Nullable
    File connectorRootFolder;
    private @Nullable
    MetricsService metricsService;
    private @Nullable
    File connectorLibraryRootFolder;

    /**
     * Configure the {@link CacheBuilder cache builder} used by connectors in the configured connector registry.
     * 
     * @param cacheBuilder
     *            the cache builder used by connectors in the configured connector registry
     * @return this builder
     * @see CacheBuilder#create()
     */
    public ConnectorRegistryBuilder cache(final CacheBuilder cacheBuilder) {
        // Null is rejected, so once a cache builder is set it cannot be cleared back to null.
        this.cacheBuilder = Preconditions.checkNotNull(cacheBuilder, "Must provide a cache builder");

        return this;
    }

    /**
     * Configure the location of a connector root folder.
     * 
     * @param location
     *            the local file system directory to use as a connector root
     * @return this builder
     */
    public ConnectorRegistryBuilder connectorRootFolder(final File location) {

        Preconditions.checkNotNull(location, "Must provide a location");
        // The directory must exist when this is called. The check is not repeated in create(), so
        // a folder removed in between is not caught here.
        Preconditions.checkArgument(location.isDirectory(), "Location %s must reference an existing directory",
                location);
        this.connectorRootFolder = location;
        return this;
    }

    /**
     * Same rules as connectorRootFolder: not null, and an existing directory at the time of the
     * call.
     */
    public ConnectorRegistryBuilder connectorLibraryRootFolder(final File location) {
        Preconditions.checkNotNull(location, "Must provide a location");
        Preconditions.checkArgument(location.isDirectory(), "Location %s must reference an existing directory",
                location);
        this.connectorLibraryRootFolder = location;
        return this;
    }

    /**
     * Set the {@link MetricsService metrics service}.
     * 
     * @param metricsService
     *            the {@link MetricsService metrics service} to use
     * @return this builder
     */
    public ConnectorRegistryBuilder metrics(final MetricsService metricsService) {
        this.metricsService = Preconditions.checkNotNull(metricsService, "Must provide a metricsService");
        return this;
    }

    /**
     * Protected, so only create() implementations read the configuration. Each getter may return
     * null.
     */
    protected @Nullable
    CacheBuilder getCacheBuilder() {
        return cacheBuilder;
    }

    protected @Nullable
    File getConnectorRootFolder() {
        return connectorRootFolder;
    }

    protected @Nullable
    File getConnectorLibraryRootFolder() {
        return connectorLibraryRootFolder;
    }

    protected @Nullable
    MetricsService getMetricsService() {
        return metricsService;
    }

    /**
     * Protected constructor. The public API is {@link ConnectorRegistry#builder()}
     */
    protected ConnectorRegistryBuilder() {
    }

    /**
     * Build the configured connector registry.
     * 
     * @return the configured connector registry
     */
    abstract public ConnectorRegistry create();

}
