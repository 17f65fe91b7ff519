/*
 * Exposes sync metrics over REST under /metrics. The history and total endpoints pass a
 * client-posted EventsQuery straight to SyncEventService. The hourly-completed endpoint builds its
 * own query covering the last day. The activity endpoint copies a SynchronizerStatsRecord into an
 * ActivityResponse. The three injected services are only read, so each request builds its query or
 * record fresh and no per-request state is kept between calls.
 */
package com.selvovo.internal.sync.web.service.metrics;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.ISyncMonitor;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.SynchronizerStatsBucketRecord;
import com.selvovo.internal.sync.core.SynchronizerStatsRecord;
import com.selvovo.internal.sync.core.service.event.EventsQuery;
import com.selvovo.internal.sync.core.service.event.SyncEventService;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.internal.sync.core.service.event.TimeAndCount;
import com.selvovo.internal.sync.core.service.event.TimeGranularity;
import com.selvovo.sync.web.service.metrics.ActivityResponse;
import com.selvovo.sync.web.service.metrics.HourlyActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path(MetricsWebService.BASE_PATH)
public class MetricsWebService {
	public static final String BASE_PATH = "/metrics";
	public static final String HOURLY_COMPLETED_PATH = "/syncs/hourly/completed";
	public static final String HISTORY_PATH = "/syncs";
	public static final String TOTAL_PATH = "/syncs/total";
	public static final String ACTIVITY_PATH = "/activity";

	private final SyncEventService syncEventService;
	private final SynchronizerStats synchronizerStats;
	private final ISyncMonitor syncMonitor;

	@Inject
	MetricsWebService(SyncEventService syncEventService, SynchronizerStats synchronizerStats, ISyncMonitor syncMonitor)
			throws SyncException {
		// Each dependency is checked when the resource is built, so a missing binding fails there
		// with a NullPointerException rather than on the first request.
		this.syncEventService = Preconditions.checkNotNull(syncEventService);
		this.synchronizerStats = Preconditions.checkNotNull(synchronizerStats);
		this.syncMonitor = Preconditions.checkNotNull(syncMonitor);
	}
	
	@GET
	@Path(HOURLY_COMPLETED_PATH)
	@Produces({ MediaType.APPLICATION_JSON })
	public List<TimeAndCount> getHourlyCompletedSyncs() throws SyncException {
		// Only SYNC_COMPLETED events are counted, in hourly buckets, over a range that ends now
		// and starts one DAY_OF_YEAR step earlier; a call at 10:00 covers 10:00 the previous day
		// through 10:00 today.
		return syncEventService.getSyncHistory(createRangeUntilNow(Calendar.DAY_OF_YEAR,
				SyncEventType.SYNC_COMPLETED, TimeGranularity.HOUR));
	}

	@POST
	@Path(HISTORY_PATH)
	@Produces({ MediaType.APPLICATION_JSON })
	public List<TimeAndCount> getSyncHistory(EventsQuery hourlySyncQuery) throws SyncException {
		// The posted query is passed on unchanged, so its dates, event type and granularity are
		// whatever the client sent.
		return syncEventService.getSyncHistory(hourlySyncQuery);
	}

	@POST
	@Path(TOTAL_PATH)
	@Produces({ MediaType.APPLICATION_JSON })
	public Long getTotal(EventsQuery hourlySyncQuery) throws SyncException {
		return syncEventService.getTotalCount(hourlySyncQuery);
	}

	@GET
	@Path(ACTIVITY_PATH + "/{hoursBack}")
	@Produces({ MediaType.APPLICATION_JSON })
	public ActivityResponse getActivity(@PathParam("hoursBack") int hoursBack) throws SyncException {
		// hoursBack comes straight from the path and is not range-checked here;
		// SynchronizerStatsRecord decides how it bounds the in-range counts and hourly buckets.
		SynchronizerStatsRecord record = new SynchronizerStatsRecord(hoursBack, synchronizerStats, syncMonitor);
		ActivityResponse response = new ActivityResponse();
		response.setAverageConnectorCallTimeMS(record.getAvgConnectorCallTimeSec());
		response.setAveragePendingTimeMS(record.getAvgPendingTimeSec());
		response.setAverageProcessingTimeMS(record.getAvgProcessingTimeSec());
		response.setAverageQueueTimeMS(record.getAvgQueueTimeSec());
		response.setConflictCountInRange(record.getConflictCountInRange());
		response.setConflictCountTotal(record.getConflictCountTotal());
		response.setCurrentErrorsTotal(record.getCurrentNumErrors());
		response.setStartedDate(record.getStartedDate());
		response.setSyncCountInRange(record.getSyncCountInRange());
		response.setUptimeMS(record.getUptime());
		response.setSyncCountTotal(record.getNumSyncs());
		// Each stats bucket becomes one HourlyActivity in the same order, so the response list has
		// as many entries as the record's hourly stats.
		List<HourlyActivity> hourlySyncStats = Lists.newArrayList();
		for(SynchronizerStatsBucketRecord bucket : record.getHourlySyncStats()) {
			HourlyActivity hourly = new HourlyActivity();
			hourly.setConflictCount(bucket.getConflicts());
			hourly.setConnectorCallTimeMS(bucket.getConnectorCallTimeMS());
			hourly.setPendingTimeMS(bucket.getPendingTimeMS());
			hourly.setProcessingTimeMS(bucket.getProcessingTimeMS());
			hourly.setQueueTimeMS(bucket.getQueueTimeMS());
			hourly.setStartTime(bucket.getBucketStartDate());
			hourly.setSyncCount(bucket.getSyncs());
			hourlySyncStats.add(hourly);
		}
		response.setHourly(hourlySyncStats);
		return response;
	}

	/**
	 * Builds a query that ends at the current time and starts one unit of calendarField before it,
	 * for the given event type and granularity.
	 */
	private EventsQuery createRangeUntilNow(int calendarField, SyncEventType type, TimeGranularity timeGranularity) {
		EventsQuery query = new EventsQuery();
		query.setEndDate(new Date().getTime());
		Calendar yesterday = Calendar.getInstance();
		// Calendar arithmetic follows the default time zone's calendar instead of subtracting a
		// fixed millisecond count, so a one-day step across a daylight-saving change spans 23 or
		// 25 hours.
		yesterday.setTimeInMillis(query.getEndDate());
		yesterday.add(calendarField, -1);
		query.setStartDate(yesterday.getTimeInMillis());

		query.setEventType(type);
		query.setTimeGranularity(timeGranularity);
		return query;
	}

}
