package com.selvovo.internal.sync.core.service.control;

import com.selvovo.internal.sync.core.SyncException;

/**
 * Service that allows clients to control the synchronization server and gather basic information about the server.
 * 
 * 
 */
public interface SyncControlService {
	/**
	 * Gets basic information about the server.
	 */
	ServerStatus getStatus() throws SyncException;

	/**
	 * Starts the synchronization service.
	 */
	void start();

	/**
	 * Stops the synchronization service, waiting for it to stop before returning.
	 */
	void stop();

	/**
	 * Pauses the synchronization service by requesting that it not perform any further synchronization tasks.
	 */
	void pause();

	/**
	 * Resumes the synchronization service after it has been paused with a call to {@link #pause()}.
	 */
	void resume();

}
