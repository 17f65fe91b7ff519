/*
 * Creates and disposes TFS configuration server clients for a pool. create uses only the
 * repository and ignores the context entity; dispose closes the client together with its
 * persistence store.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.TFSConfigurationServer;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycle;

import java.time.Duration;

class TfsConfigurationServerClientLifecycle implements RepositoryClientLifecycle<TFSConfigurationServer> {

    private static final String SYSTEM_PROPERTY_RESOURCE_POOL_EXPIRY = "TfsConfigurationServerClientLifecycle.resourcePoolExpiry"; //$NON-NLS-1$

    @Override
    public TFSConfigurationServer create(ArtifactRepository repo, Entity context) {
        return TfsTeeConnections.createTFSConfigurationServer(repo);
    }

    @Override
    public void dispose(TFSConfigurationServer client) {
        TfsTeeConnections.closeClientAndPersistenceStore(client);
    }

    /**
     * Reads the property on each call, so changing it affects later calls. A missing or
     * non-numeric value gives 45 minutes, and a value of 60000 gives one minute.
     */
    public Duration getResourcePoolExpiry() {
        Long systemExpiryInMs = Long.getLong(SYSTEM_PROPERTY_RESOURCE_POOL_EXPIRY);
        return systemExpiryInMs != null ? Duration.ofMillis(systemExpiryInMs) : Duration.ofMinutes(45);
    }

}
