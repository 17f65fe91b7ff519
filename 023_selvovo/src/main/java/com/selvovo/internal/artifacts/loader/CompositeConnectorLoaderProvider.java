/*
 * Supplies a composite loader over one default loader and one file system loader, both injected
 * once. Each get call builds a new CompositeConnectorLoader, but every one wraps the same two
 * instances. As a result, any state those loaders keep, such as recorded failures, is shared
 * between all returned composites.
 */
package com.selvovo.internal.artifacts.loader;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provides a {@link ConnectorLoader} combining the default and the file system connector loaders.
 */
public class CompositeConnectorLoaderProvider implements Provider<ConnectorLoader> {

    private final DefaultConnectorLoader defaultConnectorLoader;
    private final FileSystemConnectorLoader fileSystemConnectorLoader;

    @Inject
    public CompositeConnectorLoaderProvider(DefaultConnectorLoader defaultConnectorLoader,
            FileSystemConnectorLoader fileSystemConnectorLoader) {
        this.defaultConnectorLoader = checkNotNull(defaultConnectorLoader);
        this.fileSystemConnectorLoader = checkNotNull(fileSystemConnectorLoader);
    }

    @Override
    public ConnectorLoader get() {
        return new CompositeConnectorLoader(ImmutableSet.of(defaultConnectorLoader, fileSystemConnectorLoader));
    }
}
