/*
 * Gives every connector class loader of the file-system loader one shared parent, built lazily on
 * first use from the installed OSGi bundles.
 */
package com.selvovo.internal.artifacts.loader.osgi;

import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.loader.FileSystemConnectorFolderProvider;
import com.selvovo.internal.artifacts.loader.FileSystemConnectorLoader;
import com.selvovo.internal.artifacts.modules.ConnectorModule;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Like FileSystemConnectorLoader, except that the connector class loaders get a parent class loader that resolves
 * classes through the installed OSGi bundles.
 * 
 */
public class OsgiFileSystemConnectorLoader extends FileSystemConnectorLoader {

	/**
	 * Guards the lazy creation, so concurrent callers build the parent only once and all receive
	 * the same instance.
	 */
	private final Object parentClassLoaderLock = new Object();
	@Nullable
	private OsgiBundleMappingClassLoader parentClassLoader;

	@Inject
	OsgiFileSystemConnectorLoader(Provider<ConnectorModule> connectorModuleProvider,
			FileSystemConnectorFolderProvider folderProvider) {
		super(connectorModuleProvider, folderProvider);
	}

	@Override
	protected ClassLoader getParentClassLoader() {
		synchronized (parentClassLoaderLock) {
			if (parentClassLoader == null) {
				// The installed bundle list is read once, on first use; bundles installed later
				// are not mapped into this parent.
				parentClassLoader = new OsgiBundleMappingClassLoader(OsgiFileSystemConnectorLoader.class.getClassLoader(),
						artifactsOsgi().getInstalledBundles());
			}
			return Preconditions.checkNotNull(parentClassLoader);
		}
	}

	/**
	 * Package-private, so a subclass in this package can supply a different bundle source.
	 */
	ArtifactsOsgi artifactsOsgi() {
		return new ArtifactsOsgi();
	}
}
