/*
 * Connector error for rejected credentials. Every message gets the prefix "Authentication
 * credentials were not accepted by the server: ", so the no-argument form ends with
 * "Authentication failed". None of its constructors flags it as a temporary failure.
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Exception thrown to indicate invalid authentication credentials.
 * 
 */
@NoExtend
public class AuthenticationFailedException extends ConnectorException {

	public AuthenticationFailedException() {
		this("Authentication failed", null);
	}

	public AuthenticationFailedException(String message, @Nullable Throwable cause) {
		// A null message fails this check with a NullPointerException before the prefix is
		// applied.
		super(MessageFormat.format("Authentication credentials were not accepted by the server: {0}",
				Preconditions.checkNotNull(message, "Must provide a message")), cause);
	}

	public AuthenticationFailedException(String message) {
		this(message, null);
	}

	public AuthenticationFailedException(ValidationStatus status) {
		// The status message goes through the same null check. The status is stored only after
		// that check, for getValidationStatus; the other constructors leave it null.
		this(status.getMessage());
		this.status = status;
	}

	/**
	 * 
	 * @return provides further status if provided by the connector
	 */
	@Nullable
	public ValidationStatus getValidationStatus() {
		return status;
	}

	@Nullable
	private ValidationStatus status;

	private static final long serialVersionUID = 7469592313653829793L;
}
