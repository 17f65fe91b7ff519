package com.selvovo.internal.sync.core.service.event;

/**
 * A query for retrieving events. Models the type of events being searched, the time range to search within, and the
 * grouping.
 * 
 * 
 */
public class EventsQuery {
	/**
	 * Boxed so null can mean unset. getSyncHistory rejects null bounds, while getTotalCount passes
	 * them to the store as null.
	 */
	private Long startDate;
	private Long endDate;

	/**
	 * Left null, this and the task mapping id are passed to the store as null.
	 */
	private SyncEventType eventType;
	private TimeGranularity timeGranularity;
	private String taskMappingId;

	/**
	 * Start date to retrieve syncs from, measured in milliseconds from the epoch. This is inclusive.
	 */
	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	/**
	 * End date to retrieve syncs to, measured in milliseconds from the epoch. This is exclusive.
	 */
	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	/**
	 * How to group the results in terms of time.
	 */
	public TimeGranularity getTimeGranularity() {
		return timeGranularity;
	}

	public void setTimeGranularity(TimeGranularity timeGranularity) {
		this.timeGranularity = timeGranularity;
	}

	/**
	 * The type of event that is being reported for.
	 */
	public SyncEventType getEventType() {
		return eventType;
	}

	public void setEventType(SyncEventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * Id of task mapping to restrict events to.
	 */
	public String getTaskMappingId() {
		return taskMappingId;
	}

	public void setTaskMappingId(String taskMappingId) {
		this.taskMappingId = taskMappingId;
	}
	

}
