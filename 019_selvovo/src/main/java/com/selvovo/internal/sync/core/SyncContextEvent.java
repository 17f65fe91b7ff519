/*
 * Event describing a change to a sync context: its model, the state it is entering, the kind of
 * change and its timer data. Built from a live context, it snapshots the model, state and timer
 * model; built from a bare model, only the model is set.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.internal.sync.core.time.TimerModel;
import com.selvovo.server.core.events.Event;

public class SyncContextEvent extends Event {

	public enum SyncContextEventKind {
		CREATED, TRANSITIONED, PROXY_CREATED, STARTED, RETRIED, LOADED, DISCARDED, DONE, ERROR, CONFLICTED
	};

	private final SyncContextModel model;
	private final SyncState state;
	private final SyncContextEventKind kind;
	/**
	 * Not final because the model-only constructor leaves it null.
	 */
	private TimerModel timerModel;

	public SyncContextEvent(ISyncContext source, SyncContextEventKind kind) {
		this.model = source.getModel();
		this.state = source.getSyncState();
		timerModel = source.getTimer().getTimerModel();
		this.kind = kind;
	}

	/**
	 * Used for models without a live context, such as those loaded from persistence; state and
	 * timer stay null, so isFinished reports true.
	 */
	public SyncContextEvent(SyncContextModel source, SyncContextEventKind kind) {
		this.model = source;
		this.state = null;
		this.kind = kind;
	}

	public String getSourceUrl() {
		return model.getSourceUrl();
	}

	public String getProxyUrl() {
		return model.getProxyUrl();
	}

	public SyncContextEventKind getSyncContextEventKind() {
		return kind;
	}

	/**
	 * @return The state this sync context will move into. May be null if this
	 *         state has been discarded.
	 */
	public SyncState getState() {
		return state;
	}

	public SyncContextModel getModel() {
		return model;
	}

	public TimerModel getTimerModel() {
		return timerModel;
	}

	/**
	 * An event counts as finished exactly when no state was recorded.
	 */
	public boolean isFinished() {
		if (state == null) {
			return true;
		}
		return false;
	}

	public String getTaskMappingId() {
		return model.getTaskMappingId();
	}

	/**
	 * Reads the model's status, not the recorded state, so a model-only event can still report an
	 * error.
	 */
	public boolean isError() {
		if (model.getStatus() == SyncState.SyncStateStatus.ERROR) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "SyncContextEvent [model=" + model + ", state=" + state + "]";
	}

}
