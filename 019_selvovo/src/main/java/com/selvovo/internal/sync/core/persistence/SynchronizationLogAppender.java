/*
 * Turns the buffered log events of one synchronization context into a single text block and stores
 * it through the persistence manager's synchronization log store. The store call also takes that
 * context's source URL, proxy URL, timestamp and state. processEvents renders each event with
 * renderMessage, which pads the timestamp and the level prefix to a fixed width so lines stay
 * aligned. Events that arrive without a context are dropped.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.MoreObjects;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.logging.SyncContextBufferedDelegateAppender;

import java.sql.Timestamp;

import org.apache.log4j.spi.LoggingEvent;

public class SynchronizationLogAppender extends SyncContextBufferedDelegateAppender {
	private static final Logger logger = Logger.getLogger(SynchronizationLogAppender.class);
	public static final int DEFAULT_MAX_LOG_MESSAGE = 20480;
	/**
	 * 20480 / 4 = 5120 characters: a rendered message of at least this length is replaced by a
	 * fixed notice.
	 */
	public static final int DEFAULT_MAX_MESSAGE_LENGTH = DEFAULT_MAX_LOG_MESSAGE / 4;
	private final PersistenceManager persistenceManager;

	public SynchronizationLogAppender(PersistenceManager persistenceManager) {
		// The superclass receives the 20480 limit; the persistence manager must be usable by the
		// time contexts are flushed.
		super(DEFAULT_MAX_LOG_MESSAGE);
		this.persistenceManager = persistenceManager;
	}

	@Override
	protected void processEvents(BufferedContextEvents bufferedEvents) {
		// The events are joined in buffer order into one string, so each context produces a single
		// stored log entry.
		StringBuffer syncLogMessageBuffer = new StringBuffer();
		for (LoggingEvent e : bufferedEvents.getEvents()) {
			syncLogMessageBuffer.append(renderMessage(e));
		}
		try {
			persistenceManager.getSynchronizationLogStore().saveSynchronizationLog(bufferedEvents.getSourceUrl(),
					bufferedEvents.getProxyUrl(), syncLogMessageBuffer.toString(),
					new Timestamp(bufferedEvents.getTimeStamp()), bufferedEvents.getState());
		} catch (SyncException e) {
			// A failed save is reported through the class logger with the exception's sync status
			// instead of being rethrown, so logging does not break the caller.
			logger.logStatus(e.getSyncStatus(), e);
		}
	}

	@Override
	protected void processEventWithoutContext(LoggingEvent event) {
		// events without a synchronization context are not stored
	}

	private String processTimeStampString(LoggingEvent e) {
		Timestamp time = new Timestamp(e.getTimeStamp());
		// Timestamp.toString drops trailing zeros of the fraction, so a fraction of .5 prints as
		// ".5" and the loop pads it to ".500", giving 23 characters.
		StringBuilder timeStampString = new StringBuilder(time.toString()); 
		/*now timeStampString should look like "YYYY-MM-DD HH:MM:SS.FFF" and it might be shortened.
		*we need to keep message aligned, so lets make sure timestamp is always the same length*/
		while (timeStampString.length() < "YYYY-MM-DD HH:MM:SS.sss".length() ) {
			timeStampString.append("0");
		}
		return timeStampString.toString();
	}

	@Override
	protected String renderMessage(LoggingEvent event) {
		String timeStampString = processTimeStampString(event);
		String toFormat = "[" + event.getLevel().toString() + "] " +
				"[" + timeStampString + "] ";
		String renderedMessage = MoreObjects.firstNonNull(event.getRenderedMessage(), "");
		// "%-34s" left-pads the prefix: "[WARN] [" plus 23 plus "] " is 33 characters and gets one
		// space, while "[ERROR] " makes exactly 34. A null message renders as empty.
		return String.format("%-34s%s\n", toFormat, renderedMessage.length() < DEFAULT_MAX_MESSAGE_LENGTH?renderedMessage:"Truncated large log message. See trace logs for details.");
	
	}

}
