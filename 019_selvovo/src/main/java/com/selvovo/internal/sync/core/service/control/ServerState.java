package com.selvovo.internal.sync.core.service.control;

/**
 * Contains the valid states for a synchronization server.
 * 
 * 
 */
public enum ServerState {
	/**
	 * The synchronizer is currently started.
	 */
	STARTED,
	/**
	 * The synchronizer is currently stopped.
	 */
	STOPPED,
	/**
	 * The synchronizer is currently paused.
	 */
	PAUSED;
}
