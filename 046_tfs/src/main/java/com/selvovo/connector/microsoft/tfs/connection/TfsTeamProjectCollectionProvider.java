/*
 * Supplies pooled TFS team project collection clients. It combines a pooled strategy with
 * TfsTeamProjectCollectionClientLifecycle and passes TfsFieldTemplates.COLLECTION to the base
 * provider as its scope field template.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public class TfsTeamProjectCollectionProvider extends TfsClientProvider<TFSTeamProjectCollection> {

    private static final String SYSTEM_PROPERTY_MAXIMUM_POOLED_CONNECTIONS = "TfsTeamProjectCollectionProvider.maxPooledConnections"; //$NON-NLS-1$
    private static final String SYSTEM_PROPERTY_MAXIMUM_CONNECTIONS = "TfsTeamProjectCollectionProvider.maxConnections"; //$NON-NLS-1$

    /**
     * Both limits are read once when the class loads. The defaults allow 10 pooled clients and 10
     * in total, and a value that is not an integer falls back to 10.
     */
    private static final int MAXIMUM_POOLED_CONNECTIONS = Integer.getInteger(
            SYSTEM_PROPERTY_MAXIMUM_POOLED_CONNECTIONS, 10);
    private static final int MAXIMUM_CONNECTIONS = Integer.getInteger(SYSTEM_PROPERTY_MAXIMUM_CONNECTIONS, 10);

    TfsTeamProjectCollectionProvider() {
        super(RepositoryClientLifecycleStrategy.pooled(MAXIMUM_POOLED_CONNECTIONS, MAXIMUM_CONNECTIONS),
                new TfsTeamProjectCollectionClientLifecycle(), TfsFieldTemplates.COLLECTION);
    }
}
