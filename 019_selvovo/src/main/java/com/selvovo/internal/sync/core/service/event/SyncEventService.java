package com.selvovo.internal.sync.core.service.event;

import com.selvovo.internal.sync.core.SyncException;

import java.util.List;

/**
 * Service that records and queries information about significant synchronization events. Synchronization events are
 * individual actions such as finishing a sync or starting a sync.
 * 
 * 
 */
public interface SyncEventService {
	/**
	 * Gets the history of events. Returns a list of time blocks, the size of which is indicated by
	 * {@link EventsQuery#getTimeGranularity()} and a count of the number events in that time block. The list is
	 * ordered by time from oldest to newest.
	 * <p>
	 * Time blocks that have zero events in them are only filled in when the range between
	 * {@link EventsQuery#getStartDate()} and {@link EventsQuery#getEndDate()} spans fewer than 8760 time blocks.
	 * 
	 * @param query
	 *            the query specification for retrieving these events.
	 * @return the list of events (including empty events). May return an empty list.
	 */
	List<TimeAndCount> getSyncHistory(EventsQuery query) throws SyncException;

	/**
	 * Gets the total sync count for the passed in event query. Note that the timeGranularity field is ignored so the
	 * count is independent of that.
	 * 
	 * @param query
	 *            the query specification for retrieving these events.
	 * @return total number of these events in the given range.
	 */
	long getTotalCount(EventsQuery query) throws SyncException;
}
