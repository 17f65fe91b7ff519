package com.selvovo.internal.sync.core.service.control;

/**
 * Posted on the event bus when the synchronizer starts, pauses, resumes or stops.
 */
public class ServerStateChangeEvent {

	private final ServerState state;

	public ServerStateChangeEvent(ServerState state) {
		this.state = state;
	}

	public ServerState getState() {
		return state;
	}

	@Override
	public String toString() {
		return "ServerStateChangeEvent [" + state + "]";
	}
}
