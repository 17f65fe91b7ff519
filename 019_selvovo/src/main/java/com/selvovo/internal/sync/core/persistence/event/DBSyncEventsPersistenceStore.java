/*
 * Stores sync events as JPA entities and reads them back by type, time range and optional task
 * mapping. storeEvent persists one event, in a transaction when called through a TransactionAdvice
 * proxy. getEvents builds a JPQL query, sorted by time ascending. getEventSummary walks that
 * sorted list once to count events per time block. getTotalCount runs a count query in which each
 * time bound and the mapping filter is optional.
 */
package com.selvovo.internal.sync.core.persistence.event;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.AbstractJpaService;
import com.selvovo.internal.sync.core.persistence.DatabaseManager;
import com.selvovo.internal.sync.core.persistence.TransactionAdvice;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.internal.sync.core.service.event.TimeAndCount;
import com.selvovo.internal.sync.core.service.event.TimeGranularity;
import com.selvovo.sync.core.Nullable;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class DBSyncEventsPersistenceStore extends AbstractJpaService implements SyncEventStore {

	static final String TABLE_NAME = "sync_events";

	public DBSyncEventsPersistenceStore(Connection connection, DatabaseManager dbManager) throws SyncException {
		super(dbManager);

	}

	@TransactionAdvice.Transactional
	@Override
	public void storeEvent(SyncEvent event) throws SyncException {
		try {
			// Null event, type or time throws inside the try, so the caller sees a SyncException.
			Preconditions.checkNotNull(event);
			Preconditions.checkNotNull(event.getEventType());
			Preconditions.checkNotNull(event.getTime());
			getEntityManager().persist(event);
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	@Override
	public List<SyncEvent> getEvents(Timestamp startTime, Timestamp endTime, SyncEventType eventType,
			@Nullable String taskMappingId) throws SyncException {

		// These checks sit outside the try, so bad arguments throw NullPointerException or
		// IllegalArgumentException rather than SyncException; equal start and end pass, and both
		// bounds are inclusive.
		Preconditions.checkNotNull(startTime);
		Preconditions.checkNotNull(endTime);
		Preconditions.checkArgument(!(startTime.after(endTime)));
		Preconditions.checkNotNull(eventType);
		try {
			String queryString = "SELECT e FROM " + SyncEvent.class.getSimpleName()
					+ " e WHERE e.eventType = :type AND e.time >= :startTime AND e.time <= :endTime";
			// The clause and its parameter are added under the same condition; a parameter bound
			// but absent from the query, or present but unbound, would fail.
			if (taskMappingId != null) {
				queryString += " AND e.taskMappingId = :taskMappingId";
			}
			// getEventSummary relies on this ascending order to group in a single pass.
			queryString += " ORDER BY e.time ASC";
			Query query = getEntityManager().createQuery(queryString).setParameter("type", eventType)
					.setParameter("startTime", startTime).setParameter("endTime", endTime);
			if (taskMappingId != null) {
				query.setParameter("taskMappingId", taskMappingId);
			}
			return query.getResultList();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}

	@Override
	public List<TimeAndCount> getEventSummary(Timestamp startTime, Timestamp endTime, SyncEventType eventType,
			@Nullable String taskMappingId, TimeGranularity timeGrouping) throws SyncException {
		Preconditions.checkNotNull(timeGrouping);
		List<SyncEvent> matchingEvents = getEvents(startTime, endTime, eventType, taskMappingId);

		List<TimeAndCount> result = new ArrayList<TimeAndCount>();
		TimeAndCount current = null;
		Date endOfRegion = null;
		for (SyncEvent metric : matchingEvents) {
			// A new bucket starts on the first event or when an event reaches the end of the
			// current block. If normalizeTime maps 10:20 to 10:00 and getNextTimeBlock gives
			// 11:00, events at 10:20, 10:50 and 11:05 yield (10:00, 2) and then a new bucket for
			// 11:05. Blocks without events get no entry.
			if (current == null || !metric.getTime().before(endOfRegion)) {
				if (current != null) {
					result.add(current);
				}
				long normalizedTime = timeGrouping.normalizeTime(metric.getTime().getTime());
				current = new TimeAndCount(1L, normalizedTime);
				endOfRegion = new Date(timeGrouping.getNextTimeBlock(normalizedTime));
			} else {
				current.setCount(current.getCount() + 1L);
			}
		}
		// Adds the last open bucket; no matching events gives an empty list.
		if (current != null) {
			result.add(current);
		}
		return result;
	}

	@Override
	public long getTotalCount(@Nullable Timestamp startTime, @Nullable Timestamp endTime, SyncEventType eventType,
			@Nullable String taskMappingId) throws SyncException {
		// The order check applies only when both bounds are given; a null bound leaves that side
		// open.
		if (startTime != null && endTime != null) {
			Preconditions.checkArgument(!(startTime.after(endTime)), "Start time must be before end time.");
		}
		Preconditions.checkNotNull(eventType);
		try {
			String queryString = "SELECT count(e) FROM " + SyncEvent.class.getSimpleName()
					+ " e WHERE e.eventType = :type";
			if (startTime != null) {
				queryString += " AND e.time >= :startTime";
			}
			if (endTime != null) {
				queryString += " AND e.time <= :endTime";
			}
			if (taskMappingId != null) {
				queryString += " AND e.taskMappingId = :taskMappingId";
			}

			Query query = getEntityManager().createQuery(queryString).setParameter("type", eventType);

			if (startTime != null) {
				query.setParameter("startTime", startTime);
			}
			if (endTime != null) {
				query.setParameter("endTime", endTime);
			}
			if (taskMappingId != null) {
				query.setParameter("taskMappingId", taskMappingId);
			}
			// JPQL count returns a Long, hence the cast.
			return (Long) query.getSingleResult();
		} catch (Exception e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
		}
	}
}
