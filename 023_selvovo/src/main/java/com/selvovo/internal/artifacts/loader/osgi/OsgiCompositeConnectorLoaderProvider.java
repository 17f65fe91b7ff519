/*
 * Supplies a connector loader that combines the OSGi bundle loader with the file-system loader,
 * each injected once and required to be non-null.
 */
package com.selvovo.internal.artifacts.loader.osgi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.internal.artifacts.loader.CompositeConnectorLoader;
import com.selvovo.internal.artifacts.loader.ConnectorLoader;

import javax.inject.Inject;
import javax.inject.Provider;

public class OsgiCompositeConnectorLoaderProvider implements Provider<ConnectorLoader> {

	private final OsgiAwareConnectorLoader osgiAwareConnectorLoader;
	private final OsgiFileSystemConnectorLoader fileSystemConnectorLoader;

	@Inject
	public OsgiCompositeConnectorLoaderProvider(OsgiAwareConnectorLoader osgiAwareConnectorLoader,
			OsgiFileSystemConnectorLoader fileSystemConnectorLoader) {
		this.osgiAwareConnectorLoader = Preconditions.checkNotNull(osgiAwareConnectorLoader);
		this.fileSystemConnectorLoader = Preconditions.checkNotNull(fileSystemConnectorLoader);
	}

	@Override
	public ConnectorLoader get() {
		// Each get call builds a new composite over the same two loader instances; ImmutableSet.of
		// keeps them in the order given.
		return new CompositeConnectorLoader(ImmutableSet.of(osgiAwareConnectorLoader, fileSystemConnectorLoader));
	}

}
