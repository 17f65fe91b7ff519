/*
 * Describes one lifecycle change of a job: the job that raised it and its new state, plus an
 * exception and message when the state is Error; all fields are final.
 */
package com.selvovo.server.core;

public class ServerJobEvent {
	public enum ServerJobState {
		Starting, Started, StopRequested, PauseRequested, Resume, Stopped, Error
	}

	private final ServerJob source;
	private final ServerJobState state;

	private final Exception exception;
	private final String errorMessage;

	public ServerJobEvent(ServerJob source, ServerJobState state, Exception exception, String errorMessage) {
		this.source = source;
		this.state = state;
		this.exception = exception;
		this.errorMessage = errorMessage;
	}

	public ServerJobEvent(ServerJob source, ServerJobState state) {
		// Non-error events carry no exception and an empty message.
		this(source, state, null, "");
	}

	public ServerJobState getState() {
		return state;
	}

	public ServerJob getSource() {
		return source;
	}

	public Exception getException() {
		return exception;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
