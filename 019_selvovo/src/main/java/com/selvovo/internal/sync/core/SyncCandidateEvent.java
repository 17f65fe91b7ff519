/*
 * Event that carries one sync candidate together with whether it was created, discarded or
 * accepted. getUrl reads the URL of the candidate's task on each call, so it throws
 * NullPointerException when the event was built with a null candidate.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.server.core.events.Event;

public class SyncCandidateEvent extends Event {

	public enum SyncCandidateEventType {
		CREATED, DISCARDED, ACCEPTED
	};

	private final SyncCandidate syncCandidate;
	private final SyncCandidateEventType type;

	public SyncCandidateEvent(SyncCandidate syncCandidate, SyncCandidateEventType type) {
		this.syncCandidate = syncCandidate;
		this.type = type;
	}

	public SyncCandidate getSyncCandidate() {
		return syncCandidate;
	}

	public String getUrl() {
		return syncCandidate.getTask().getUrl();
	}

	public SyncCandidateEventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "SyncCandidateEvent [type=" + type + ", syncCandidate=" + syncCandidate + "]";
	}

}
