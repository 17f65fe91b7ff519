/*
 * Supplies pooled TFS configuration server clients by combining a pooled lifecycle strategy with
 * TfsConfigurationServerClientLifecycle.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.TFSConfigurationServer;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;

public class TfsConfigurationServerProvider extends TfsClientProvider<TFSConfigurationServer> {

    private static final String SYSTEM_PROPERTY_MAXIMUM_POOLED_CONNECTIONS = "TfsConfigurationServerProvider.maxPooledConnections"; //$NON-NLS-1$
    private static final String SYSTEM_PROPERTY_MAXIMUM_CONNECTIONS = "TfsConfigurationServerProvider.maxConnections"; //$NON-NLS-1$

    /**
     * Both limits are read once when the class loads. The defaults keep 1 pooled client and allow
     * 5 in total, and a value that is not an integer falls back to the default.
     */
    private static final int MAXIMUM_POOLED_CONNECTIONS = Integer.getInteger(SYSTEM_PROPERTY_MAXIMUM_POOLED_CONNECTIONS,
            1);
    private static final int MAXIMUM_CONNECTIONS = Integer.getInteger(SYSTEM_PROPERTY_MAXIMUM_CONNECTIONS, 5);

    TfsConfigurationServerProvider() {
        super(RepositoryClientLifecycleStrategy.pooled(MAXIMUM_POOLED_CONNECTIONS, MAXIMUM_CONNECTIONS),
                new TfsConfigurationServerClientLifecycle());
    }
}
