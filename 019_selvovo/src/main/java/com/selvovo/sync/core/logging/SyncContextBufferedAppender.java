package com.selvovo.sync.core.logging;

import java.io.OutputStream;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Similar to {@link DelegateAppender}, except that it writes all events for a context to the delegate when a sync
 * context completes. Any non context events are written through immediately. When a sync context completes, events are
 * written to the delegate in a per sync context basis.
 * 
 * 
 */
public class SyncContextBufferedAppender extends WriterAppender {

    /**
     * Output goes through WriterAppender.append rather than this class's append. Using this
     * class's append would send events back into the buffer.
     */
    class BufferedDelegateAppender extends SyncContextBufferedDelegateAppender {
        public BufferedDelegateAppender() {
            super();
        }

        public BufferedDelegateAppender(int bufferMax) {
            super(bufferMax);
        }

        @Override
        protected void processEvents(BufferedContextEvents bufferedEvents) {
            for (LoggingEvent e : bufferedEvents.getEvents()) {
                // The qualified super call writes straight to the stream, in the buffered order,
                // with the overrun marker first.
                SyncContextBufferedAppender.super.append(e);
            }
        }

        @Override
        protected void processEventWithoutContext(LoggingEvent event) {
            SyncContextBufferedAppender.super.append(event);
        }
    };

    private final BufferedDelegateAppender delegate;

    public SyncContextBufferedAppender(PatternLayout layout, OutputStream os) {
        super(layout, os);
        this.delegate = new BufferedDelegateAppender();
    }

    public SyncContextBufferedAppender(PatternLayout layout, OutputStream os, int bufferMax) {
        super(layout, os);
        this.delegate = new BufferedDelegateAppender(bufferMax);
    }

    public int getBufferMax() {
        return delegate.getBufferMax();
    }

    @Override
    public void append(LoggingEvent event) {
        delegate.append(event);
    }

    public void activateOptions() {
        delegate.activateOptions();
    }

    @Override
    public boolean requiresLayout() {
        return super.requiresLayout();
    }

    @Override
    public void setLayout(Layout layout) {
        // The writer always takes the layout. The delegate gets it only if it requires one.
        super.setLayout(layout);
        if (delegate.requiresLayout()) {
            delegate.setLayout(layout);
        }
    }

    @Override
    public synchronized void close() {
        // The delegate is closed while the output stream is still open. Anything it emits during
        // close can still be written.
        delegate.close();
        super.close();
    }

}
