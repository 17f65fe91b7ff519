// Stand-in for Jira's EventDispatchOption (whether an issue change publishes an event); the Jira server is not served.
package com.atlassian.jira.event.type;

public class EventDispatchOption {
	public static final EventDispatchOption ISSUE_UPDATED = new EventDispatchOption(EventType.ISSUE_UPDATED_ID);
	public static final EventDispatchOption DO_NOT_DISPATCH = new EventDispatchOption(null);

	private final Long eventTypeId;

	private EventDispatchOption(Long eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public boolean isEventBeingSent() {
		return eventTypeId != null;
	}

	public Long getEventTypeId() {
		return eventTypeId;
	}
}

