package com.selvovo.sync.core.logging;

import com.google.common.base.MoreObjects;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.state.SyncContext;
import com.selvovo.server.core.logging.DelegateAppender;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Similar to {@link DelegateAppender}, except that it buffers all events for a context and calls
 * {@link #processEvents(BufferedContextEvents)} when a sync context completes. Any non context events are processed
 * through the delegated method immediately. When a sync context completes, events are passed to
 * {@link #processEvents(BufferedContextEvents)} on a per sync context basis.
 * 
 */
public abstract class SyncContextBufferedDelegateAppender extends DelegateAppender {

    /** Log message that will appear at the beginning of a sync cycle if the beginning is truncated. */
    public static final String BEGINNING_TRUNCATED = "Beginning of context was truncated.  See trace logs for details.";

    /** Log message placed instead of a large (over {@link #bufferMax} characters) log message. */
    public static final String LARGE_MESSAGE_TRUNCATED = "Truncated large log message. See trace logs for details.";

    /** By default, hold up to 4 * 1024 * 1024 characters of rendered log messages per context. */
    public static final int DEFAULT_BUFFER_MAX = 4 * 1024 * 1024;

    /** Prefix for logs that end a synchronization context */
    public static final String SYNC_CONTEXT_END_STRING_PREFIX = "Synchronization Context Ended";

    /** Maximum size of the buffered events of a context, in characters. */
    private final int bufferMax;

    /**
     * Buffer for one sync context. It is capped at bufferMax characters of rendered text and drops
     * the oldest events first. At most one marker is put in front of it.
     */
    protected final class BufferedContextEvents {
        // internally, use a linked list to more efficiently truncate old events
        private final LinkedList<LoggingEvent> events = new LinkedList<LoggingEvent>();
        private final String contextHash;
        private final ISyncContext syncContext;

        /** Sum of rendered context events. */
        private int messageLength = 0;

        /** Add an overrun message to indicate that the beginning of this bufferEvents has been truncated. */
        private LoggingEvent overrunEvent = null;

        /** Creates the event marking that the beginning of the context was truncated. */
        private LoggingEvent createOverrunEvent(LoggingEvent currentEvent) {
            // The marker takes the context's creation time so it sorts at the start. Its length
            // counts toward messageLength even though it is never in events. With the default
            // rendering it is 64 characters, so a bufferMax of 100 leaves 36 for real events.
            LoggingEvent newOverrunEvent = new LoggingEvent(currentEvent.getFQNOfLoggerClass(),
                    currentEvent.getLogger(), syncContext.getCreated().getTime(), currentEvent.getLevel(),
                    BEGINNING_TRUNCATED, null);
            messageLength += renderMessage(newOverrunEvent).length();
            return newOverrunEvent;
        }

        public BufferedContextEvents(ISyncContext syncContext, String contextHash) {
            super();
            this.contextHash = contextHash;
            this.syncContext = syncContext;
        }

        public void add(LoggingEvent initialEvent) {
            // Decide what event to add to the buffer log.
            String renderedMessage = renderMessage(initialEvent);
            LoggingEvent currentEvent;
            // An oversized message is replaced outright and the original text is not kept. The
            // beginning-truncated marker is created even if no earlier event gets dropped.
            if (renderedMessage.length() > getBufferMax()) {
                /*
                 * A message larger than the buffer max is replaced with a placeholder saying that we truncated it.
                 */
                if (overrunEvent == null) {
                    overrunEvent = createOverrunEvent(initialEvent);
                }
                currentEvent = new LoggingEvent(initialEvent.getFQNOfLoggerClass(), initialEvent.getLogger(),
                        initialEvent.getTimeStamp(), initialEvent.getLevel(), LARGE_MESSAGE_TRUNCATED, null);
                renderedMessage = renderMessage(currentEvent);
            } else {
                currentEvent = initialEvent;
            }

            // Make room in the buffer. Discard older messages to make way
            // for the new (hopefully smaller) message.
            while (messageLength + renderedMessage.length() > getBufferMax() && events.size() != 0) {
                // The loop stops once events is empty. A new event is then added even if it plus
                // the marker exceeds bufferMax.
                if (overrunEvent == null) {
                    overrunEvent = createOverrunEvent(initialEvent);
                }
                LoggingEvent truncatedEvent = events.pop();
                // The length is subtracted from a fresh rendering. renderMessage must give the
                // same length for an event each time, or messageLength drifts.
                messageLength -= renderMessage(truncatedEvent).length();
            }

            // add the new event.
            events.add(currentEvent);
            messageLength += renderedMessage.length();
        }

        /**
         * Get a list of events from this context.
         * 
         * @return a list of events from this context.
         */
        public LinkedList<LoggingEvent> getEvents() {
            // This returns a copy, so callers cannot alter the buffer. The marker, if any, is put
            // in front.
            LinkedList<LoggingEvent> result = new LinkedList<LoggingEvent>(events);
            if (overrunEvent != null) {
                result.push(overrunEvent);
            }
            return result;
        }

        public String getContextHash() {
            return contextHash;
        }

        public long getTimeStamp() {
            return syncContext.getCreated().getTime();
        }

        public String getSourceUrl() {
            return syncContext.getSourceUrl();
        }

        public String getProxyUrl() {
            String proxyUrl = syncContext.getProxyUrl();
            // A missing proxy is reported as an empty string, never null.
            if (proxyUrl == null) {
                proxyUrl = "";
            }
            return proxyUrl;
        }

        public String getState() {
            return syncContext.getSyncState().getSyncStateStatus().toString();
        }
    };

    /**
     * Keyed by the MDC value syncContextHash. An entry is removed only when that context's end
     * message arrives.
     */
    private final HashMap<String, BufferedContextEvents> contextToBufferedEvents = new HashMap<String, BufferedContextEvents>();

    public SyncContextBufferedDelegateAppender() {
        this(DEFAULT_BUFFER_MAX);
    }

    public SyncContextBufferedDelegateAppender(int bufferMax) {
        this.bufferMax = bufferMax;
    }

    public int getBufferMax() {
        return bufferMax;
    }

    public void append(LoggingEvent event) {
        // An event without a context hash is passed straight through and never buffered.
        if (event.getMDC("syncContextHash") == null) {
            processEventWithoutContext(event);
            return;
        }

        // always buffer all context events
        BufferedContextEvents events = bufferEvent(event);

        // now if this context is complete...
        if (event.getMessage() instanceof String) {
            // Only String messages can end a context. The ending event is buffered first, so it
            // appears in the output.
            String message = (String) event.getMessage();
            if (message.contains(SYNC_CONTEXT_END_STRING_PREFIX)) {
                // let events be garbage collected.
                contextToBufferedEvents.remove(events.getContextHash());
                // The entry is removed before processing. A later event with the same hash starts
                // a fresh buffer.
                processEvents(events);
            }
        }
    }

    private BufferedContextEvents bufferEvent(LoggingEvent event) {
        String contextHash = (String) event.getMDC("syncContextHash");
        BufferedContextEvents bufferedEvents = contextToBufferedEvents.get(contextHash);
        if (bufferedEvents == null) {
            // The MDC syncContext is read only for a context's first event. It must be present
            // then, because the timestamp and overrun marker read from it.
            SyncContext syncContext = (SyncContext) event.getMDC("syncContext");
            bufferedEvents = new BufferedContextEvents(syncContext, contextHash);
            contextToBufferedEvents.put(contextHash, bufferedEvents);
        }
        bufferedEvents.add(event);
        return bufferedEvents;
    }

    /**
     * Given an event, render it in its final form as it would appear to the user writing it out. This implementation
     * uses the event's rendered message, or an empty string if there is none.
     * 
     * @return rendered message
     */
    protected String renderMessage(LoggingEvent event) {
        // An event with no rendered message counts as zero characters.
        return MoreObjects.firstNonNull(event.getRenderedMessage(), "");
    }

    /**
     * Process events for the given context.
     */
    protected abstract void processEvents(BufferedContextEvents bufferedEvents);

    /**
     * Process a single event not associated with a context (context id was not present in the event).
     */
    protected abstract void processEventWithoutContext(LoggingEvent event);
}
