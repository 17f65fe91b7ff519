/*
 * Keeps the folder-based connector instantiator but supplies a parent class loader that resolves
 * classes by package from the installed OSGi bundles. That parent is built on the first request
 * and reused for the life of the instance.
 */
package com.selvovo.internal.artifacts.instantiator.osgi;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.instantiator.FileSystemSpiClassFolderProvider;
import com.selvovo.internal.artifacts.instantiator.connector.FileSystemConnectorInstantiator;
import com.selvovo.internal.artifacts.modules.ConnectorEnvironmentModule;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * OSGi aware variant of the {@link FileSystemConnectorInstantiator} which provides access to OSGi bundles.
 */
public class OsgiFileSystemConnectorInstantiator extends FileSystemConnectorInstantiator {
    private final Object parentClassLoaderLock = new Object();
    @Nullable
    private OsgiBundleMappingClassLoader parentClassLoader;

    @Inject
    OsgiFileSystemConnectorInstantiator(Provider<ConnectorEnvironmentModule> connectorModuleProvider,
            FileSystemSpiClassFolderProvider folderProvider) {
        super(connectorModuleProvider, folderProvider);
    }

    @Override
    protected ClassLoader getParentClassLoader() {
        // The lock ensures concurrent first calls build only one loader; later calls return that
        // same loader, built from the bundles installed at the first call.
        synchronized (parentClassLoaderLock) {
            if (parentClassLoader == null) {
                // This class's own loader is the parent, so classes it can see are found before
                // the bundle mapping is tried; building the mapping reads the installed bundles'
                // manifests and may start the artifact bundle.
                parentClassLoader = new OsgiBundleMappingClassLoader(
                        OsgiFileSystemConnectorInstantiator.class.getClassLoader(),
                        artifactsOsgi().getInstalledBundles());
            }
            return Preconditions.checkNotNull(parentClassLoader);
        }
    }

    @VisibleForTesting
    ArtifactsOsgi artifactsOsgi() {
        return new ArtifactsOsgi();
    }
}
