/*
 * Wraps a failure inside an authenticator as a connector exception and builds its message from the
 * cause.
 */
package com.selvovo.artifacts.authentication;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;

/**
 * Exception class for use when Authenticators fail.
 */
@NoExtend
public class AuthenticatorException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public AuthenticatorException(Exception cause) {
		super(computeMessage(cause), cause);
	}

	/**
	 * If the cause has no message, the result is "Authenticator failed". A cause message of
	 * "timeout" gives "Authenticator failed: timeout".
	 */
	private static String computeMessage(Exception cause) {
		String message = cause.getMessage();
		if (message == null) {
			return "Authenticator failed";
		} else {
			return MessageFormat.format("Authenticator failed: {0}", cause.getMessage());
		}
	}
}
