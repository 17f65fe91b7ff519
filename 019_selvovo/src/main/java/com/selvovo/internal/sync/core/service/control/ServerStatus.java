package com.selvovo.internal.sync.core.service.control;

import java.util.List;

/**
 * Contains summary information about the synchronization service. This includes the current state of the service, when
 * the service was started, and basic statistics about the synchronization service.
 * 
 */
public class ServerStatus {
	/**
	 * Possible states for the synchronization service.
	 */
	enum State {
		/**
		 * Separate type from ServerState even though the constants match, so converting between
		 * the two has to go through the names.
		 */
		STARTED,
		STOPPED,
		PAUSED
	}

	private State state;
	private int numMappings;
	/**
	 * Java's default is 0, so a status that was never filled in reports 0 here, not the -1 used
	 * for "never started".
	 */
	private long startTime;
	/**
	 * SyncControlServiceImpl keeps this equal to getTotalUnmatchedItemsSynced() plus the sum of
	 * every summary's synced count.
	 */
	private long totalItemsSynced;
	private long totalItemsInError;
	private long totalUnmatchedItemsSynced;
	private long totalUnmatchedItemsInError;
	/**
	 * Null until set. The getter returns this same list, and SyncControlServiceImpl adds summaries
	 * through it.
	 */
	private List<TaskMappingSummary> taskMappingSummaries;

	/** Current state of the synchronization server. */
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/** Number of mappings defined on the server. */
	public int getNumMappings() {
		return numMappings;
	}

	public void setNumMappings(int numMappings) {
		this.numMappings = numMappings;
	}

	/**
	 * The time the synchronization service was last started, measured in milliseconds from the epoch. If the service
	 * has not yet been started, then the value will be -1.
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Total number of item syncs, including those counted in {@link #getTotalUnmatchedItemsSynced()}.
	 */
	public long getTotalItemsSynced() {
		return totalItemsSynced;
	}

	public void setTotalItemsSynced(long total) {
		this.totalItemsSynced = total;
	}

	/**
	 * Total number of item sync errors, including those counted in {@link #getTotalUnmatchedItemsInError()}.
	 */
	public long getTotalItemsInError() {
		return totalItemsInError;
	}

	public void setTotalItemsInError(long total) {
		this.totalItemsInError = total;
	}

	/**
	 * Get total number of unmatched item syncs. This is the number of item syncs that are not accounted for by any
	 * task mapping summary.
	 * 
	 */
	public long getTotalUnmatchedItemsSynced() {
		return totalUnmatchedItemsSynced;
	}

	public void setTotalUnmatchedItemsSynced(long total) {
		this.totalUnmatchedItemsSynced = total;
	}

	/**
	 * Get total number of unmatched item sync errors. This is the number of item sync errors that are not accounted
	 * for by any task mapping summary.
	 * 
	 */
	public long getTotalUnmatchedItemsInError() {
		return totalUnmatchedItemsInError;
	}

	public void setTotalUnmatchedItemsInError(long total) {
		this.totalUnmatchedItemsInError = total;
	}

	/**
	 * Task mapping summaries for each task mapping on the server.
	 */
	public List<TaskMappingSummary> getTaskMappingSummaries() {
		return taskMappingSummaries;
	}

	public void setTaskMappingSummaries(List<TaskMappingSummary> taskMappingSummaries) {
		this.taskMappingSummaries = taskMappingSummaries;
	}

}
