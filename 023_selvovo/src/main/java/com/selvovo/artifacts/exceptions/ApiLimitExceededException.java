package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An exception to indicate that an interaction with an implementation of an artifact repository has caused some limit to
 * be exceeded for the session. A specific example would be a code repository provider that establishes usage limits for
 * sessions on a time basis.
 * 
 */
public class ApiLimitExceededException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	/**
	 * Sentinel meaning no retry delay was given.
	 */
	private static final long DEFAULT_DELAY = -1;

	private long retryDelayInSeconds = DEFAULT_DELAY;

	public ApiLimitExceededException(String message) {
		this(message, null);
	}

	public ApiLimitExceededException(String message, @Nullable Exception cause) {
		super(message, cause);
		// Every constructor marks this exception as a temporary failure.
		super.setTemporaryFailure(this);
	}

	public ApiLimitExceededException(String message, long retryDelayInSeconds) {
		this(message, null, retryDelayInSeconds);
	}

	public ApiLimitExceededException(String message, @Nullable Exception cause, long retryDelayInSeconds) {
		super(message, cause);
		// Negative delays are ignored: -5 leaves no retry delay, while 0 is kept as a real delay
		// of zero seconds.
		if (retryDelayInSeconds >= 0) {
			this.retryDelayInSeconds = retryDelayInSeconds;
		}
		super.setTemporaryFailure(this);
	}

	/**
	 * Throws IllegalStateException unless hasRetryDelay is true, so callers check that first.
	 */
	public long getRetryDelayInSeconds() {
		Preconditions.checkState(hasRetryDelay(),
				"getRetryDelay should only be called if the exception provides a retry delay");
		return retryDelayInSeconds;
	}

	public boolean hasRetryDelay() {
		return retryDelayInSeconds != DEFAULT_DELAY;
	}
}
