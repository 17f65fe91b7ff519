/*
 * Turns sync context events into completed-event summaries for three kinds: proxy created, done
 * with a DONE status, and error. Each accepted event raises the running total and the counter for
 * its own kind. It then looks up the context's id in the persistence store by source URL. The
 * counters belong to one producer, and so to one listener.
 */
package com.selvovo.internal.sync.web.service.event;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.ISyncContextPersistenceStore;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Produce a SyncCompletedEvent object from a SyncContextEvent when a proxy is created, when a sync is done with a
 * SyncStateStatus of DONE, or when a sync fails.
 */
public class SyncCompletedProducer {

    /**
     * These counters start at zero for every producer, so the counts describe only the events this
     * instance has seen.
     */
    private final AtomicInteger totalCount = new AtomicInteger(0);
    private final AtomicInteger createdCount = new AtomicInteger(0);
    private final AtomicInteger doneCount = new AtomicInteger(0);
    private final AtomicInteger errorCount = new AtomicInteger(0);

    private final ISyncContextPersistenceStore syncContextPersistenceStore;

    public SyncCompletedProducer(ISyncContextPersistenceStore syncContextPersistenceStore) {
        this.syncContextPersistenceStore = syncContextPersistenceStore;
    }

    /**
     * Consume a contextEvent and populate a SyncCompletedEvent object if the producer chooses.
     */
    public Optional<SyncCompletedEvent> createCompletedEvent(SyncContextEvent contextEvent) {
        int count;
        SyncCompletedEvent.SyncCompletedEventResult result;
        // Example sequence: PROXY_CREATED, then DONE with status DONE, then ERROR. This gives
        // totals 1, 2, 3, and each result count is 1.
        switch (contextEvent.getSyncContextEventKind()) {
        case PROXY_CREATED:
            count = createdCount.incrementAndGet();
            result = SyncCompletedEvent.SyncCompletedEventResult.CREATED;
            break;
        case DONE:
            if (!SyncState.SyncStateStatus.DONE.equals(contextEvent.getState().getSyncStateStatus())) {
                // A DONE kind whose state is not DONE is dropped before any counter moves, so it
                // does not change the total.
                return Optional.absent();
            }
            count = doneCount.incrementAndGet();
            result = SyncCompletedEvent.SyncCompletedEventResult.COMPLETE;
            break;
        case ERROR:
            count = errorCount.incrementAndGet();
            result = SyncCompletedEvent.SyncCompletedEventResult.ERROR;
            break;
        default:
            // Any other kind is dropped and no counter changes.
            return Optional.absent();
        }
        SyncCompletedEvent event = new SyncCompletedEvent();
        // The total only goes up for events that reach this point, so it equals the sum of the
        // three counters.
        event.setTotalCount(totalCount.incrementAndGet());
        event.setResultCount(count);
        event.setResult(result);
        event.setSourceUrl(contextEvent.getSourceUrl());
        event.setProxyUrl(contextEvent.getProxyUrl());
        SyncContextModel fromDB;
        try {
            // Looked up by source URL. A SyncException is rethrown unchecked, which escapes the
            // bus subscriber.
            fromDB = syncContextPersistenceStore.getSyncContext(contextEvent.getSourceUrl());
        } catch (SyncException e) {
            throw new RuntimeException(e);
        }
        // If no stored context exists, the event is still returned, only without a context id.
        if (fromDB != null) {
            event.setContextId(fromDB.getId());
        }
        return Optional.of(event);

    }
}
