package com.selvovo.internal.sync.core.service.event;

/**
 * 
 * The type of synchronization event.
 * 
 */
public enum SyncEventType {
	/**
	 * A successful synchronization event between two systems
	 */
	SYNC_COMPLETED,
	/**
	 * An item has been newly marked for synchronization between two systems
	 */
	SYNC_CREATED,
	/**
	 * An item has been marked as conflicting during synchronization between two systems
	 */
	SYNC_CONFLICTED
}
