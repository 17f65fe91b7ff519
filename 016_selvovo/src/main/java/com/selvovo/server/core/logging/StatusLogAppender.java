/*
 * Forwards WARN, ERROR and FATAL log4j events to TasktopStatusHandler as Eclipse statuses. Each
 * status uses the logger name as plugin id, the rendered message with any NDC in brackets in
 * front, and the event's throwable. Events at lower levels are dropped.
 */
package com.selvovo.server.core.logging;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StatusLogAppender extends AppenderSkeleton {

	@Override
	public void append(LoggingEvent logEvent) {
		String pluginId = logEvent.getLoggerName();
		String message = (logEvent.getNDC() != null ? "[" + logEvent.getNDC() + "] " : "") + logEvent.getRenderedMessage();
		Throwable exception = null;
		if (logEvent.getThrowableInformation() != null) {
			exception = logEvent.getThrowableInformation().getThrowable();
		}

		int severity;
		// FATAL maps to ERROR because IStatus has no fatal severity.
		if (logEvent.getLevel() == Level.ERROR || logEvent.getLevel() == Level.FATAL) {
			severity = IStatus.ERROR;
		} else if (logEvent.getLevel() == Level.WARN) {
			severity = IStatus.WARNING;
		} else {
			return;
			// TRACE, DEBUG and INFO are ignored
		}
		TasktopStatusHandler.log(new Status(severity, pluginId, message, exception));

	}

	@Override
	public void close() {
		// nothing to do
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
}
