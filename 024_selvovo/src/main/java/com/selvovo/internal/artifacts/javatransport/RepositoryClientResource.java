/*
 * Ties one leased client to the pool it came from, so that the client is later either returned to
 * that pool or closed through it.
 */
package com.selvovo.internal.artifacts.javatransport;

import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.operation.OperationResource;
import com.selvovo.internal.artifacts.state.ResourcePool;

import org.eclipse.jdt.annotation.Nullable;

class RepositoryClientResource<T> extends OperationResource {

    @Nullable
    private T client;
    private final ResourcePool<T> resourcePool;

    RepositoryClientResource(T client, ResourcePool<T> resourcePool) {
        this.client = Preconditions.checkNotNull(client);
        this.resourcePool = Preconditions.checkNotNull(resourcePool);
    }

    /**
     * Nulling the client after the first close or release makes any later close or release call do
     * nothing, so the client goes back to the pool once.
     */
    public void close() {
        if (client != null) {
            resourcePool.closeResource(client);
            client = null;
        }
    }

    public void release() {
        if (client != null) {
            resourcePool.releaseResource(client);
            client = null;
        }
    }

    @Nullable
    T getClient() {
        return client;
    }

}
