/*
 * Connector exception wrapping a ValidationStatus that must report errors. The public constructor
 * takes its message from the status, and getCause is derived from the status's messages rather
 * than stored.
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.validation.ValidationMessage;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An {@link ConnectorException} thrown when content fails to validate.
 */
public class ValidationException extends ConnectorException {

	private static final long serialVersionUID = 429622816616584242L;

	private final ValidationStatus validationStatus;

	ValidationException(String message, ValidationStatus validationStatus) {
		super(message);
		Preconditions.checkNotNull(validationStatus, "Must provide a validationStatus");
		// A status without errors is rejected with IllegalArgumentException.
		Preconditions.checkArgument(validationStatus.isError(), "Validation status must contain errors.");
		this.validationStatus = validationStatus;
	}

	public ValidationException(ValidationStatus validationStatus) {
		// Checked here because getMessage is called before the delegated constructor's own null
		// check can run.
		this(Preconditions.checkNotNull(validationStatus, "Must provide a validationStatus").getMessage(),
				validationStatus);
	}

	public ValidationStatus getValidationStatus() {
		return validationStatus;
	}

	/**
	 * Returns the exception of the single validation message, if there is exactly one.
	 */
	@Override
	@Nullable
	public Throwable getCause() {
		List<ValidationMessage> messages = validationStatus.getMessages();
		// With exactly one message its exception, possibly null, becomes the cause; with none or
		// several there is no single cause, so null.
		if (messages.size() == 1) {
			ValidationMessage validationMessage = messages.get(0);
			return validationMessage.getException();
		}
		return null;
	}

}
