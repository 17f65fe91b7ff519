package com.selvovo.internal.sync.core.service.event;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;
import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.event.SyncEvent;
import com.selvovo.internal.sync.core.persistence.event.SyncEventStore;
import com.selvovo.internal.sync.core.service.CurrentTimeService;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.events.EventBus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * @see SyncEventService
 */
public class SyncEventServiceImpl implements SyncEventService {
	/**
	 * Ranges of this many blocks or more are returned as stored, without zero rows filled in.
	 */
	private static final int MAX_HISTORY_LENGTH = 8760;
	private final Provider<SyncEventStore> syncEventStore;
	private final CurrentTimeService currentTimeService;

	/**
	 * Injecting constructor.
	 */
	@Inject
	public SyncEventServiceImpl(Provider<SyncEventStore> syncEventStore, CurrentTimeService currentTimeService,
			EventBus eventBus) throws SyncException {
		this.syncEventStore = Preconditions.checkNotNull(syncEventStore);
		this.currentTimeService = Preconditions.checkNotNull(currentTimeService);
		// Registering here means events are delivered from construction onward.
		Preconditions.checkNotNull(eventBus).register(this);
	}

	/**
	 * {@link EventBus} subscriber that listens for {@link SyncContextEvent}s.
	 * 
	 * @param event
	 *            the event to handle.
	 */
	@Subscribe
	public void handleSyncContextEvent(SyncContextEvent event) throws SyncException {
		// Verify that we care about this state
		switch (event.getSyncContextEventKind()) {
		case PROXY_CREATED:

			// Create a synchronization event and push it to the database
			SyncEvent dbEvent = new SyncEvent();
			dbEvent.setEventType(SyncEventType.SYNC_CREATED);
			dbEvent.setTime(new Timestamp(currentTimeService.getCurrentTime()));
			dbEvent.setTaskMappingId(event.getTaskMappingId());

			// The store is fetched from the provider on every event rather than kept.
			syncEventStore.get().storeEvent(dbEvent);
			break;
		case DONE:
			// The DONE kind is recorded only when the state's status is also DONE. Otherwise
			// nothing is stored.
			if (!SyncState.SyncStateStatus.DONE.equals(event.getState().getSyncStateStatus())) {
				break;
			}
			// Create a synchronization event and push it to the database
			dbEvent = new SyncEvent();
			dbEvent.setEventType(SyncEventType.SYNC_COMPLETED);
			dbEvent.setTime(new Timestamp(currentTimeService.getCurrentTime()));
			dbEvent.setTaskMappingId(event.getTaskMappingId());

			syncEventStore.get().storeEvent(dbEvent);
			break;

		case CONFLICTED:
			// Create a synchronization event and push it to the database
			dbEvent = new SyncEvent();
			dbEvent.setEventType(SyncEventType.SYNC_CONFLICTED);
			dbEvent.setTime(new Timestamp(currentTimeService.getCurrentTime()));
			dbEvent.setTaskMappingId(event.getTaskMappingId());

			syncEventStore.get().storeEvent(dbEvent);
			break;
		default:
			// Ignore other events
		}

	}

	/**
	 * Adds in empty rows if necessary so that the events returned are all filled in.
	 * 
	 * @param data
	 *            the rows retrieved from the store.
	 * @param query
	 *            the query giving the time range and granularity.
	 * @return the rows with empty time blocks filled in, or the given rows if the range is too long.
	 */
	private List<TimeAndCount> addEmptyRows(List<TimeAndCount> data, EventsQuery query) {
		TimeGranularity timeGranularity = query.getTimeGranularity();
		// unitsBetween truncates. With HOUR, a range of exactly 8760 hours is returned unpadded.
		if (timeGranularity.unitsBetween(query.getStartDate(), query.getEndDate()) >= MAX_HISTORY_LENGTH) {
			return data;
		}
		List<TimeAndCount> result = new ArrayList<TimeAndCount>();
		PeekingIterator<TimeAndCount> iterator = Iterators.peekingIterator(data.iterator());
		// Starts at the block containing the start date and stops before the end date, which keeps
		// the end exclusive.
		for (long expectedDate = timeGranularity.normalizeTime(query.getStartDate()); expectedDate < query.getEndDate(); expectedDate = timeGranularity
				.getNextTimeBlock(expectedDate)) {
			// Relies on store rows being sorted oldest first and lying on block starts. Any row
			// not later than the expected block fills it, and rows at or past the end are dropped.
			// Example, HOUR, 0:00 to 4:00, rows at 1:00 and 3:00: 0:00=0, 1:00=row, 2:00=0,
			// 3:00=row.
			if (!iterator.hasNext() || iterator.peek().getTime() > expectedDate) {
				result.add(new TimeAndCount(0, expectedDate));
			} else {
				result.add(iterator.next());
			}
		}
		return result;
	}

	@Override
	public List<TimeAndCount> getSyncHistory(EventsQuery query) throws SyncException {
		Preconditions.checkNotNull(query);
		// Bounds and granularity are required here. The event type and task mapping id may be
		// null.
		Preconditions.checkNotNull(query.getStartDate());
		Preconditions.checkNotNull(query.getEndDate());
		Preconditions.checkNotNull(query.getTimeGranularity());
		List<TimeAndCount> fromStore = syncEventStore.get().getEventSummary(new Timestamp(query.getStartDate()),
				new Timestamp(query.getEndDate()), query.getEventType(), query.getTaskMappingId(),
				query.getTimeGranularity());
		return addEmptyRows(fromStore, query);
	}

	@Override
	public long getTotalCount(EventsQuery query) throws SyncException {
		Preconditions.checkNotNull(query);
		Timestamp start = query.getStartDate() == null ? null : new Timestamp(query.getStartDate());
		Timestamp end = query.getEndDate() == null ? null : new Timestamp(query.getEndDate());
		return syncEventStore.get().getTotalCount(start, end, query.getEventType(), query.getTaskMappingId());
	}

}
