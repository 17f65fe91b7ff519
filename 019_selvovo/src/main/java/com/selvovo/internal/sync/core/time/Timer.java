package com.selvovo.internal.sync.core.time;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of Time Record API
 * 
 *         This class calculates how much time was spent in Processing States switching via Enum's TimeKind.* <div>The
 *         flow is */
/**
 * {@code
 *    Timer timer = new Timer("testSource");	
 *	  timer.mark(TimeId.QUEUED_ID) => working in TimeKind.QUEUED state;
 * 	  timer.mark(TimeId.PROCESSING_ID) => working in TimeKind.PROCESSING state, just now a second was processed in TimeKind.QUEUED;
 * 	  timer.mark(TimeId.SOURCE_CONNECTOR_ID) => calling SOURCE connector, just now half a second was processed in  TimeKind.PROCESSING state;
 * 	  -- time interval ends, call timer.stop() to record the last interval
 * }
 */
public class Timer {

	private final String sourceId;

	/** The map of spent time in milliseconds, which takes the id as a key */
	private final Map<TimeId, Long> timeIdCache;

	// Will be set in the time when the mark() method was called.
	private Long startTime;

	// Will be set to the id of the time interval
	private TimeId currentId;

	/**
	 * Constructor.
	 * 
	 * @param sourceId
	 *            the id of the source.
	 */
	public Timer(String sourceId) {
		this.sourceId = sourceId;
		this.timeIdCache = new HashMap<TimeId, Long>();
	}

	/**
	 * Records the open interval, then clears the state. Calling this while inactive throws
	 * IllegalStateException.
	 */
	public synchronized void stop() {
		if (!isActive()) {
			throw new IllegalStateException("Cannot stop an inactive timer");
		} else {
			calculateTimeElapsed();
			currentId = null;
			startTime = null;
		}
	}

	/**
	 * Marks the start/end of a timer event with the given time id. <br>
	 * 1st mark - sets new currentId (interval is on)<br>
	 * 2nd and futher marks - stops and records the time between, immediately sets another currentId <br>
	 * {@link #stop()} sets currentId to null and records the time
	 * 
	 * @param timeId
	 *            the {@link TimeId} instance containing the key and {@link TimeKind} or point to markers of the
	 *            Enums, Queued, Processing, Pending, Connector Call
	 */
	public synchronized void mark(TimeId timeId) {
		// The first mark only starts the clock. Nothing is recorded until the next mark or stop.
		if (!isActive()) {
			startTime = System.currentTimeMillis();
			trackTimeId(timeId);
		} else {
			// if the proposed id is the same as the current one than don't
			// record anything
			// this ensures re-entrant calls don't record anything
			if (!currentId.equals(timeId)) {
				calculateTimeElapsed();
				trackTimeId(timeId);
			}
		}
	}

	private void trackTimeId(TimeId timeId) {
		currentId = timeId;
		// Seeds 0 so calculateTimeElapsed can add to the stored value. An existing total is kept
		// and keeps growing.
		if (timeIdCache.get(currentId) == null) {
			timeIdCache.put(currentId, 0L);
		}
	}

	// Sums the time elapsed to the cachced version of it
	private void calculateTimeElapsed() {
		Long stopTime = System.currentTimeMillis();
		Long elapsedTime = stopTime - startTime;
		// The next interval starts exactly where this one ended, so no time is lost or counted
		// twice. Example: a start of 1000 and a now of 2500 add 1500 ms and restart at 2500.
		startTime = stopTime;

		Long storedTime = timeIdCache.get(currentId);
		Long summedTime = elapsedTime + storedTime;

		timeIdCache.put(currentId, summedTime);
	}

	public synchronized boolean isActive() {
		// startTime and currentId are set and cleared together.
		if (startTime == null || currentId == null) {
			return false;
		}

		return true;
	}

	/**
	 * Gives the amount of time a particular timeId has been set.
	 * 
	 * @param timeId
	 *            the name of the timeid.
	 * @return the milliseconds spend processing in this time id.
	 */
	public synchronized long getMilliseconds(TimeId timeId) {
		// Ids never tracked give 0.
		return timeIdCache.get(timeId) == null ? 0 : timeIdCache.get(timeId);
	}

	public synchronized String getSourceId() {
		return sourceId;
	}

	/**
	 * Puts the time id with the given value.
	 * 
	 * @param timeId
	 * @param millis
	 */
	public synchronized void putTimeId(TimeId timeId, long millis) {
		// Replaces any stored total. If this is the current id, later marks add onto the new
		// value.
		timeIdCache.put(timeId, millis);
	}

	/**
	 * Gets the current {@link TimeId} that the timer is tracking.
	 * 
	 * @return null if not currently tracking any time id.
	 */
	public synchronized TimeId getCurrentTimeId() {
		return currentId;
	}

	/**
	 * Gets the full list of time IDs that have been recorded.
	 * 
	 * @return the time IDs that have been recorded.
	 */
	public synchronized Collection<TimeId> getTimeIds() {
		// This is a read-only view of the live key set, so ids tracked later appear in it.
		return Collections.unmodifiableSet(timeIdCache.keySet());
	}

	public synchronized TimerModel getTimerModel() {
		// Flushes the running interval without stopping it. Because the clock restarts, a later
		// flush counts only new time. The model gets a copy of the map.
		if (isActive()) {
			calculateTimeElapsed();
		}
		return new TimerModel(sourceId, new HashMap<TimeId, Long>(timeIdCache));
	}

	@Override
	public synchronized String toString() {
		final StringBuilder output = new StringBuilder("Timer[\n");
		output.append("\tsource: ").append(sourceId).append("\n");
		output.append("\ttracking: ");
		if (isActive()) {
			output.append(currentId).append(" since ").append(startTime).append("\n");
		} else {
			output.append("stopped\n");
		}
		output.append("\tcache: \n");
		for (Map.Entry<TimeId, Long> entry : timeIdCache.entrySet()) {
			output.append("\t\t").append(entry.getKey()).append(" - ").append(entry.getValue()).append("\n");
		}
		output.append("]");
		return output.toString();
	}

	public synchronized long getTime(TimeId timeId) {
		final Long time = timeIdCache.get(timeId);
		return time == null ? 0 : time;
	}
}
