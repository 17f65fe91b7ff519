/*
 * Hands the same lazily created client to every lease under a lock, so concurrent operations share
 * one instance. Release does nothing. Close disposes the client, and the next lease then creates a
 * new one.
 */
package com.selvovo.internal.artifacts.javatransport;

import com.selvovo.internal.artifacts.state.ResourcePool;

import java.util.Optional;

public class SharedConcurrentResourcePool<T> extends ResourcePool<T> {

    private final Object clientLock = new Object();
    private Optional<T> client = Optional.empty();

    public SharedConcurrentResourcePool(ResourceProvider<T> resourceProvider) {
        // The limits of 1 are passed to the superclass; lease is overridden, so clients are not
        // leased through the base pool.
        super(resourceProvider, 1, 1);
    }

    @Override
    public T lease() {
        synchronized (clientLock) {
            if (!client.isPresent()) {
                client = Optional.of(newResource());
            }
            return client.get();
        }
    }

    public void close() {
        disposeClient();
    }

    @Override
    public void releaseResource(T resource) {
        // nothing to do
    }

    @Override
    public void closeResource(T resource) {
        disposeClient();
    }

    private void disposeClient() {
        synchronized (clientLock) {
            client.ifPresent(this::dispose);
            client = Optional.empty();
        }
    }
}
