/*
 * Lets Guice inject the sync-context persistence store by asking the injected PersistenceManager
 * for it on each get. Provider.get declares no checked exceptions, so a SyncException is rethrown
 * wrapped in a RuntimeException.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;

import javax.inject.Inject;

class SyncContextPersistenceStoreProvider implements Provider<ISyncContextPersistenceStore> {

	private final PersistenceManager persistenceManager;

	@Inject
	SyncContextPersistenceStoreProvider(PersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	@Override
	public ISyncContextPersistenceStore get() {
		try {
			return persistenceManager.getSyncContextPersistenceStore();
		} catch (SyncException e) {
			throw new RuntimeException(e);
		}
	}

}
