/*
 * Collects events from the event bus into a private queue so that one consumer can wait for them.
 * The listener registers itself with the bus as soon as it is constructed and stops only when
 * close is called. Server state changes are queued as they are; sync context events are queued
 * only when the producer turns them into a completed event.
 */
package com.selvovo.internal.sync.web.service.event;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;
import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.service.control.ServerStateChangeEvent;
import com.selvovo.server.core.events.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A listener of events. Use the getNextEvent() method to block on the next event.
 */
public class EventWebServiceListener {

    private final EventBus eventBus;
    /**
     * The queue is unbounded, so events pile up here if nobody calls getNextEvent.
     */
    private final BlockingQueue<Object> events = Queues.newLinkedBlockingQueue();
    private final SyncCompletedProducer syncCompletedProducer;

    public EventWebServiceListener(EventBus eventBus, ISyncContextPersistenceStore syncContextPersistenceStore) {
        this.eventBus = Preconditions.checkNotNull(eventBus);
        this.syncCompletedProducer = new SyncCompletedProducer(syncContextPersistenceStore);
        // Registering in the constructor means events are queued from the moment the listener
        // exists.
        eventBus.register(this);
    }

    /**
     * Get the next event or null if a timeout occurs.
     */
    public Object getNextEvent(long timeoutInMillis) {
        Object e;
        try {
            e = this.events.poll(timeoutInMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
            // An interrupt also yields null, so callers cannot tell it apart from a timeout.
            return null;
        }
        return e;
    }

    public void close() {
        eventBus.unregister(this);
    }

    @Subscribe
    public void onStatusChange(ServerStateChangeEvent event) {
        // Bus subscriber calls add to the queue while getNextEvent polls from another thread.
        events.add(event);
    }

    @Subscribe
    public void handleSyncContextEvent(SyncContextEvent contextEvent) {
        // An absent result means the producer dropped the event, and nothing is queued.
        Optional<SyncCompletedEvent> completedEvent = syncCompletedProducer.createCompletedEvent(contextEvent);
        if (completedEvent.isPresent()) {
            events.add(completedEvent.get());
        }
    }
}
