/*
 * Base for appenders plugged into a DelegatingAppender. Only append must be written, since the
 * layout and lifecycle hooks default to no-ops and no layout is required.
 */
package com.selvovo.server.core.logging;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public abstract class DelegateAppender {
	
	public void setLayout(Layout layout) {
		// do nothing
	}
	
	public boolean requiresLayout() {
		return false;
	}
	
	public void activateOptions() {
		// do nothing
	}
	
	public void close() {
		// do nothing
	}
	
	public abstract void append(LoggingEvent event) ;
}
