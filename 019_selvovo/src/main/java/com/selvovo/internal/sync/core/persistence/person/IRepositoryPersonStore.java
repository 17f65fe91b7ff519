/*
 * Declares a store of repository person names grouped by repository URL: reading the names for one
 * URL, adding a name under a URL, and running a Transformer over RepositoryPerson records, which
 * returns an int.
 */
package com.selvovo.internal.sync.core.persistence.person;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.IRespositoryUrlAwarePersistenceStore;
import com.selvovo.internal.sync.core.persistence.Transformer;
import com.selvovo.internal.sync.core.persistence.model.RepositoryPerson;

import java.util.Collection;

public interface IRepositoryPersonStore extends IRespositoryUrlAwarePersistenceStore {

    public Collection<String> getRepositoryPersons(String repositoryUrl) throws SyncException;

    public void addRepositoryPerson(String repositoryUrl, String repositoryPersonName) throws SyncException;

    public int transform(Transformer<RepositoryPerson> repositoryPersonTransformer) throws SyncException;
}
