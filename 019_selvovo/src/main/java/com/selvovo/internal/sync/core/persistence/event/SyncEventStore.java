/*
 * Declares storage for sync events: saving one event, listing events of a type within an inclusive
 * time range, summarising them as counts per time block, and counting them. A null task mapping ID
 * means no filter by mapping. Failures are reported as SyncException.
 */
package com.selvovo.internal.sync.core.persistence.event;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.internal.sync.core.service.event.TimeAndCount;
import com.selvovo.internal.sync.core.service.event.TimeGranularity;
import com.selvovo.sync.core.Nullable;

import java.sql.Timestamp;
import java.util.List;

public interface SyncEventStore {
	void storeEvent(SyncEvent event) throws SyncException;

	public List<SyncEvent> getEvents(Timestamp startTime, Timestamp endTime, SyncEventType eventType,
			@Nullable String taskMappingId) throws SyncException;

	public List<TimeAndCount> getEventSummary(Timestamp startTime, Timestamp endTime, SyncEventType eventType,
			@Nullable String taskMappingId, TimeGranularity timeGrouping) throws SyncException;

	public long getTotalCount(Timestamp startTime, Timestamp endTime, SyncEventType eventType,
			@Nullable String taskMappingId) throws SyncException;
}
