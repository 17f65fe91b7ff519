package com.selvovo.server.core;

/**
 * Called synchronously by the thread raising the event, so a slow handler holds up the job loop.
 */
public interface ServerJobEventHandler {

	/**
	 * Process a job event
	 * 
	 * This method will typically be called from a background thread. Long-running event processing should be performed
	 * off of this thread.
	 */
	void handle(ServerJobEvent event);

}
