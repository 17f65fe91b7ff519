package com.selvovo.htl.server.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The events since a requested timestamp, and the timestamp to request next.
 */
public class Events {

	private long timestamp;

	private List<Event> events = new ArrayList<Event>();

	public Events() {
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
