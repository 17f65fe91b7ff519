/*
 * Sorts failed synchronization events into groups, keyed by a status code inferred from the
 * exception held by each event's error state. The constructor does all the work in one pass,
 * filling a map from code to events and a map from event to detected status. The two getters only
 * read those maps. An event is filed under a null key with a null status if its state is not an
 * error state, or if its exception is missing, is not a CoreException or is not recognised.
 */
package com.selvovo.internal.sync.core.mail;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.state.ErrorState;
import com.selvovo.internal.sync.core.state.SyncState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;

/**
 * Used for processing error emails.
 * 
 *         Groups error events by the SyncStatusCode detected from their exception; the code is null where no status
 *         could be detected.
 */
public class EmailProcessor {

    private final Map<SyncStatusCode, List<SyncContextEvent>> eventsByType = new HashMap<SyncStatusCode, List<SyncContextEvent>>();
    private final Map<SyncContextEvent, SyncStatus> typeByEvent = new HashMap<SyncContextEvent, SyncStatus>();

    public EmailProcessor(Collection<SyncContextEvent> events) {
        Assert.isNotNull(events);
        process(events);
    }

    private void process(Collection<SyncContextEvent> events) {
        for (SyncContextEvent event : events) {
            SyncState state = event.getState();
            if (state instanceof ErrorState) {
                ErrorState errorState = (ErrorState) state;
                SyncStatus status = null;
                Optional<Exception> exception = errorState.getException();
                // Only a CoreException carries an IStatus to inspect, so any other exception type
                // is left without a detected status.
                if (exception.isPresent() && exception.get() instanceof CoreException) {
                    status = detectStatus((CoreException) exception.get());
                }
                add(status, event);
            } else {
                add(null, event);
            }
        }
    }

    /**
     * The task-not-found test runs first, so a matching message wins even when the exception's
     * status is also a RepositoryStatus.
     */
    private SyncStatus detectStatus(CoreException exception) {
        // task not found is recognized by the exception messages (see isTaskNotFound),
        // repository errors by a RepositoryStatus on the exception

        if (isTaskNotFound(exception)) {
            return new SyncStatus(SyncStatusCode.ERR_TASK_NOT_FOUND, exception, "");
        } else if (exception.getStatus() instanceof RepositoryStatus) {
            return new SyncStatus(SyncStatusCode.ERR_CONNECTOR, exception, "");
        } else {
            // unknown failure
            return null;
        }
    }

    private boolean isTaskNotFound(CoreException exception) {
        // Walks the cause chain, so a matching message on any nested cause counts.
        Throwable current = exception;
        while (current != null) {
            String message = current.getMessage();
            if (message != null) {
                // String.matches needs the whole text to fit. The second pattern tests only the
                // text before the first line break. The third fails on a multi-line message,
                // because "." does not match line breaks without DOTALL.
                if (message.matches("Ticket \\d+ does not exist.")) {
                    return true;
                } else if (message.split("[\n\r]")[0].matches("No entity of type \\w+ with id \\d+ exists.")) {
                    return true;
                } else if (message.matches(".*The following record was not found in the database:.*")) {
                    return true;
                }
            }
            current = current.getCause();
        }
        return false;
    }

    private void add(SyncStatus status, SyncContextEvent event) {
        SyncStatusCode type = null;
        if (status != null) {
            type = status.getError();
            // A status with no code is grouped under ERR_FATAL_GENERAL, while typeByEvent keeps
            // the status as given.
            if (type == null) {
                type = SyncStatusCode.ERR_FATAL_GENERAL;
            }
        }
        List<SyncContextEvent> events = eventsByType.get(type);
        if (events == null) {
            events = new ArrayList<SyncContextEvent>();
            eventsByType.put(type, events);
        }
        events.add(event);
        // An event passed twice goes into its group twice, but its status entry is replaced by the
        // later one.
        typeByEvent.put(event, status);
    }

    public SyncStatus getTypeByEvent(SyncContextEvent event) {
        // Returns null both for events with no detected status and for events that were never
        // processed.
        return typeByEvent.get(event);
    }

    public Map<SyncStatusCode, List<SyncContextEvent>> getEventsByType() {
        // The map is a read-only view, but the event lists it holds are the same mutable lists
        // kept here.
        return Collections.unmodifiableMap(eventsByType);
    }

}
