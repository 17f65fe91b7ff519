package com.selvovo.server.core.events;

/**
 * Base class of the events posted on the {@link EventBus}; an event may carry the object it was raised by.
 */
public class Event {

	private final Object source;

	public Event() {
		this(null);
	}

	public Event(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
