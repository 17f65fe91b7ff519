/*
 * Streams server-sent events to each client that requests the all-events path. On each request the
 * response body opens its own listener from the provider. It then loops: it waits up to the queue
 * timeout for the next event and writes it as one JSON "data:" frame. If no event arrives in time,
 * the stream is closed. The listener is unregistered in a finally block, whether the stream ends
 * by timeout or by a write error.
 */
package com.selvovo.internal.sync.web.service.event;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.inject.Inject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path(EventWebService.BASE_PATH)
public class EventWebService {

    /**
     * 600,000 ms, inside the one-day limit checked by the constructor.
     */
    public static final long DEFAULT_QUEUE_TIMEOUT = 10 * 60 * 1000; // ten minutes

    public static final String BASE_PATH = "/events";
    public static final String ALL_PATH = "/all";

    private final long queueTimeoutMS;
    private final EventWebServiceListenerProvider eventWebServiceListenerProvider;
    private final Gson gson;

    /**
     * Gives each frame a type field holding the event's simple class name, for example
     * SyncCompletedEvent, next to the event itself as data, so clients can tell event kinds apart.
     */
    class EventObject {
        String type;
        Object data;

        public EventObject(Object event) {
            this.type = event.getClass().getSimpleName();
            this.data = event;
        }
    };

    @Inject
    EventWebService(EventWebServiceListenerProvider eventWebListenerProvider, Gson gson) {
        this(DEFAULT_QUEUE_TIMEOUT, eventWebListenerProvider, gson);
    }

    EventWebService(long queueTimeoutMS, EventWebServiceListenerProvider eventWebListenerProvider, Gson gson) {
        // The timeout must be above zero and at most 86,400,000 ms; anything else throws
        // IllegalArgumentException before any field is set.
        Preconditions
                .checkArgument(
                        queueTimeoutMS > 0 && queueTimeoutMS <= 24 * 60 * 60 * 1000,
                        "Cannot start EventWebService with queue timeout " + queueTimeoutMS
                                + ".  Must greater than 0s and no greater than 24 hours.");
        this.queueTimeoutMS = queueTimeoutMS;
        this.eventWebServiceListenerProvider = Preconditions.checkNotNull(eventWebListenerProvider);
        this.gson = Preconditions.checkNotNull(gson);

    }

    @GET
    @Path(EventWebService.ALL_PATH)
    public Response allEvents() {

        StreamingOutput stream = new StreamingOutput() {
            @Override
            public void write(OutputStream os) throws IOException, WebApplicationException {
                // The listener is created when the body is written, not when the method returns,
                // so each connected client has its own queue and counters.
                EventWebServiceListener listener = eventWebServiceListenerProvider.get();
                boolean keepAlive = true;
                try {
                    Writer writer = new BufferedWriter(new OutputStreamWriter(os));
                    while (keepAlive) {
                        // Null means nothing arrived within queueTimeoutMS, or the wait was
                        // interrupted.
                        Object e = listener.getNextEvent(queueTimeoutMS);
                        if (e != null) {
                            writer.write("data: ");
                            writer.write(gson.toJson(new EventObject(e)));
                            writer.write("\n\n");
                            // Flushing after each frame pushes it to the client at once instead of
                            // leaving it in the buffer.
                            writer.flush();
                        } else {// timeout
                            // Closing the output ends the HTTP response, so the client sees the
                            // stream finish after a quiet period.
                            os.close();
                            keepAlive = false;
                        }
                    }
                } finally {
                    // This unregisters the listener from the bus even if a write throws because
                    // the client went away.
                    listener.close();
                }
            }
        };

        // These headers mark the body as an uncached event stream on a connection that is kept
        // open.
        return Response.ok(stream).header("Connection", "keep-alive").header("Content-Type", "text/event-stream")
                .header("Cache-Control", "no-cache").build();
    }
}
