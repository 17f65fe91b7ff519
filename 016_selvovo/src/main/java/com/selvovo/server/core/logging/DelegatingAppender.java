/*
 * A log4j appender whose output goes to a swappable DelegateAppender. With no delegate set, events
 * are dropped and every hook does nothing.
 */
package com.selvovo.server.core.logging;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public abstract class DelegatingAppender extends AppenderSkeleton {
	private DelegateAppender delegate;
	
	public DelegateAppender getDelegate() {
		return delegate;
	}

	/**
	 * Activates the new delegate and hands it this appender's layout only if it asks for one. The
	 * previous delegate is not closed, so call clearDelegate first to release it.
	 */
	public void setDelegate(DelegateAppender delegate) {
		this.delegate = delegate;
		this.delegate.activateOptions();
		if (delegate.requiresLayout()) {
			this.delegate.setLayout(this.getLayout());
		}
	}
	
	/**
	 * Closes and detaches the delegate, so append drops events until a new delegate is set.
	 */
	public void clearDelegate() {
		if (this.delegate != null) {
			this.delegate.close();
		}
		this.delegate = null;
	}
	
	@Override
	public void close() {
		if (delegate != null) {
			delegate.close();
		}
	}
	
	@Override
	public void setLayout(Layout layout) {
		if (delegate != null) {
			delegate.setLayout(layout);
		}
	}
	
	@Override
	public boolean requiresLayout() {
		return (delegate != null ? delegate.requiresLayout() : false);
	}
	
	@Override
	protected void append(LoggingEvent event) {
		if (delegate != null) {
			delegate.append(event);
		}
	}

	@Override
	public void activateOptions() {
		if (delegate != null) {
			delegate.activateOptions();
		}
	}

}
