package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Exception indicating that some operation has taken so long to complete that authentication state is expired. The
 * particulars of authentication state is dependent on the connector but in general this error will tend to mean that
 * cached authentication state has expired and needs to be regenerated or that credentials have expired. In either case,
 * the state of authentication may be able to be renewed outside the session by discovering new credentials rather than
 * resorting to fully re-authenticating.
 * 
 */
@NoExtend
public class AuthenticationStateExpiredException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public AuthenticationStateExpiredException() {
		this("Authentication state expired");
	}

	public AuthenticationStateExpiredException(String message) {
		this(message, null);
	}

	public AuthenticationStateExpiredException(String message,
			@Nullable Throwable cause) {
		// A null message is rejected with a NullPointerException.
		super(Preconditions.checkNotNull(message, "Must provide a message"),
				cause);

		// Always flagged temporary, since the state may be renewed without full re-authentication;
		// the shorter constructors reach this too.
		setTemporaryFailure(this);
	}

}
