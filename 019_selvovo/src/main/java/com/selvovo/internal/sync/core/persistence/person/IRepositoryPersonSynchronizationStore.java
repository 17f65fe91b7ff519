/*
 * Declares the operations the database-backed synchronization store implements: adding a
 * RepositoryPersonSynchronization, reading matching records or their distinct synchronization IDs
 * through a RepositoryPersonSynchronizationQuery, and transforming stored records.
 */
package com.selvovo.internal.sync.core.persistence.person;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.IRespositoryUrlAwarePersistenceStore;
import com.selvovo.internal.sync.core.persistence.Transformer;

import java.util.List;

public interface IRepositoryPersonSynchronizationStore extends IRespositoryUrlAwarePersistenceStore {
    /**
     * Add a synchronization record to the store.
     */
    public void addRepositoryPerson(RepositoryPersonSynchronization repositoryPersonSynchronization)
            throws SyncException;

    /**
     * Retrieve synchronizations that match a query.
     */
    public List<RepositoryPersonSynchronization> getRepositoryPersonSynchronizations(
            RepositoryPersonSynchronizationQuery repositoryPersonSynchronizationQuery) throws SyncException;

    /**
     * Retrieve synchronization IDs that match a query.
     */
    public List<String> getRepositoryPersonSynchronizationIds(
            RepositoryPersonSynchronizationQuery repositoryPersonSynchronizationQuery) throws SyncException;

    /**
     * In the database store, a positive return is taken to mean records changed and clears its
     * cache.
     */
    public int transform(Transformer<RepositoryPersonSynchronization> repositoryPersonTxTransformer)
            throws SyncException;
}
