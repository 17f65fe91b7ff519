package com.selvovo.internal.sync.core.persistence;

/**
 * The deprecated kinds are item counts. The rest are durations in ms.
 */
public enum MetricKind {

	/**
	 * Number of items successfully processed/synced.
	 */
	@Deprecated
	DONE,

	/**
	 * Number of inbound items ready to be processed.
	 */
	@Deprecated
	INCOMING,

	/**
	 * Number of conflicts waiting to be resolved.
	 */
	@Deprecated
	CONFLICT,
	
	/**
	 * Duration of time between enqueuing and start of task handling, in ms
	 */
	TOTAL_QUEUE_TIME,

	/**
	 * Duration of time between start and end of task handling, in ms
	 */
	TOTAL_PROCESSING_TIME,

	/**
	 * Duration of time between end of task handling and end of pending action handling, in ms
	 */
	TOTAL_PENDING_TIME,
	
	/**
	 * Duration of time in calls to connectors (query outgoing state, query incoming state, conflict resolution,
	 * retrieve task data, submit), in ms
	 */
	TOTAL_CONNECTOR_CALL_TIME
	
}
