package com.selvovo.internal.sync.core.time;

import java.util.Collections;
import java.util.Map;

/**
 * Part of Time Record API
 * 
 *         Holds Source-synchronization time records
 */
public class TimerModel {

	private final String sourceId;

	private final Map<TimeId, Long> timeRecords;

	public TimerModel(String sourceId, Map<TimeId, Long> timeRecords) {
		this.sourceId = sourceId;
		// The map is stored as given, so later changes by the caller show through.
		this.timeRecords = timeRecords;
	}

	/** Returns the Source dependent Id */
	public String getSourceId() {
		return sourceId;
	}

	/**
	 * Returns the recorded values.
	 * 
	 * @return TimeRecords where Key is TimeId, and Value is milliseconds.
	 */
	public Map<TimeId, Long> getTimeRecords() {
		return Collections.unmodifiableMap(timeRecords);
	}
	/**
	 * Sums every key of the kind. For example, Source 200 ms plus Proxy 300 ms of CONNECTOR_CALL
	 * gives 500. Returns 0 if there are none.
	 */
	public synchronized long getTotalTimeByKind(TimeKind timeKind ){
		
		long time = 0;
		for (Map.Entry<TimeId, Long> entry : timeRecords.entrySet()) {
			if( entry.getKey().getTimekind().equals( timeKind )){
				time += entry.getValue();
			}
		}
		return time;
	}	
}
