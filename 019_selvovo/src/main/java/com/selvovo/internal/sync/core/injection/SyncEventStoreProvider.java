/*
 * Lets Guice inject the sync event store by fetching it from the injected PersistenceManager on
 * each get. SyncException is wrapped in a RuntimeException because Provider.get declares no
 * checked exceptions.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.inject.Provider;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.event.SyncEventStore;

import javax.inject.Inject;

class SyncEventStoreProvider implements Provider<SyncEventStore> {

	private final PersistenceManager persistenceManager;

	@Inject
	SyncEventStoreProvider(PersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	@Override
	public SyncEventStore get() {
		try {
			return persistenceManager.getSyncEventStore();
		} catch (SyncException e) {
			throw new RuntimeException(e);
		}
	}

}
