package com.selvovo.artifacts.javatransport;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;

import java.time.Duration;

/**
 * Isolates lifecycle of repository clients in order for implementations to free connection level resources associated
 * with a client when it is disassociated from repository clients in strategies.
 *
 * @param <T>
 *            repository clients type
 */
public interface RepositoryClientLifecycle<T> {

    /**
     * Create a new client instance. The repository must remain constant throughout the lifetime of this client.
     * <p>
     * The provided {@link Entity} is the context that this client may be used with.
     *
     * @param repository
     *            the associated repository
     * @param context
     *            the context entity
     */
    T create(ArtifactRepository repository, Entity context);

    /**
     * Free connection resources associated with this client
     *
     * @param client
     *            the client to dispose
     */
    void dispose(T client);

    /**
     * The expiry duration for entries in the resource pool. Override to provide a custom value.
     *
     * @return the expiry duration
     */
    default Duration getResourcePoolExpiry() {
        // ResourcePools uses this as the expire-after-access time of each resource pool, except
        // under the shared exclusive strategy, whose pools never expire. The default is 10
        // minutes.
        return Duration.ofMinutes(10L);
    }
}
