package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronizationQuery;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.person.PersonMapping;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Accessor for person data.
 */
public interface IPersonMonitorService {

    /**
     * Person ids recorded for the given repository URL.
     */
    Collection<String> getRepositoryPersons(String repositoryUrl) throws CoreException;

    /**
     * Size of the collection returned by getRepositoryPersons for the same URL.
     */
    int getNumPersons(String repositoryUrl) throws CoreException;

    /**
     * Returns the corresponding list of {@link RepositoryPersonSynchronization} for the given query
     * 
     * @param query
     * @return list of RepositoryPersonSynchronizations
     * @throws SyncException
     */
    List<RepositoryPersonSynchronization> getRepositoryPersonSynchronizations(RepositoryPersonSynchronizationQuery query)
            throws SyncException;

    /**
     * Returns the corresponding list of {@link RepositoryPersonSynchronization#getSynchronizationId()} for the given
     * query
     * 
     * @param query
     * @return list of String type synchronizationId
     * @throws SyncException
     */
    List<String> getRepositoryPersonSynchronizationIds(RepositoryPersonSynchronizationQuery query) throws SyncException;

    /**
     * Records every person found on the item against the source repository of casterContext, along
     * with the target person they map to.
     */
    void addSyncItemPersons(String synchronizationId, SyncItem item, PersonMapping personMapping,
            CasterContext casterContext) throws SyncException;

}
