/*
 * Supplies a new event listener on every request, wired to the injected event bus and persistence
 * store.
 */
package com.selvovo.internal.sync.web.service.event;

import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.server.core.events.EventBus;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * A provider of {@link EventWebServiceListener} objects.
 */
public interface EventWebServiceListenerProvider extends Provider<EventWebServiceListener> {

    /**
     * Default implementation of a {@link EventWebServiceListenerProvider}.
     */
    public static class EventWebListenerProviderImpl implements EventWebServiceListenerProvider {

        /**
         * Held only so they can be passed to each new listener.
         */
        private final EventBus eventBus;
        private final ISyncContextPersistenceStore syncContextPersistenceStore;

        @Inject
        EventWebListenerProviderImpl(EventBus eventBus, ISyncContextPersistenceStore syncContextPersistenceStore) {
            this.eventBus = eventBus;
            this.syncContextPersistenceStore = syncContextPersistenceStore;
        };

        @Override
        public EventWebServiceListener get() {
            // Each call registers a new listener with the bus, so the caller must close it to stop
            // it receiving events.
            return new EventWebServiceListener(eventBus, syncContextPersistenceStore);
        }
    }

}
