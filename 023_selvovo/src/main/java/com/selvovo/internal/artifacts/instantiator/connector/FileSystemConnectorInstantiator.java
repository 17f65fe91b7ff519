/*
 * Specialises the folder-based SPI instantiator for ArtifactConnector: the folder provider tells
 * it where connector jars are looked for, and classes found there are created with the connector
 * environment module's bindings.
 */
package com.selvovo.internal.artifacts.instantiator.connector;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.instantiator.FileSystemSpiClassFolderProvider;
import com.selvovo.internal.artifacts.instantiator.FileSystemSpiClassInstantiator;
import com.selvovo.internal.artifacts.modules.ConnectorEnvironmentModule;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * An {@link ArtifactConnectorInstantiator} that instantiates classes from jars located in a folder.
 *
 */
public class FileSystemConnectorInstantiator extends FileSystemSpiClassInstantiator<ArtifactConnector> implements
        ArtifactConnectorInstantiator {

    @Inject
    public FileSystemConnectorInstantiator(Provider<ConnectorEnvironmentModule> connectorModuleProvider,
            FileSystemSpiClassFolderProvider folderProvider) {
        // OsgiFileSystemConnectorInstantiator extends this class and passes the same two arguments
        // through, so a change to this constructor must be carried over there.
        super(connectorModuleProvider, folderProvider, ArtifactConnector.class);
    }

}
