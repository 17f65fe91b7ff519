package com.selvovo.htl.server.core;

/**
 * Enumeration for synchronization state.
 *
 */
public enum SynchronizationState {
	/**
	 * Add new constants at the end if anything relies on ordinal() or declared order.
	 */
	CONFLICT, INCOMING, INCOMING_NEW, OUTGOING, OUTGOING_NEW, SYNCHRONIZED
}
