/*
 * Accumulates ERROR messages, formatting each text with MessageFormat and its arguments. It then
 * produces a ValidationStatus, or a ValidationException wrapping one.
 */
package com.selvovo.artifacts.validation;

import com.selvovo.artifacts.Status;
import com.selvovo.artifacts.exceptions.ValidationException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ValidationStatusBuilder {

	private final List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

	ValidationStatusBuilder() {
	}

	public ValidationStatusBuilder add(String message, Object... arguments) {
		// For example, add("Field {0} missing", "id") records "Field id missing".
		messages.add(new ValidationMessage(Status.Severity.ERROR, MessageFormat.format(message, arguments)));
		return this;
	}

	public ValidationStatusBuilder add(String message, Throwable cause, Object... arguments) {
		messages.add(new ValidationMessage(Status.Severity.ERROR, MessageFormat.format(message, arguments), cause));
		return this;
	}

	public ValidationStatus create() {
		// The status copies the list, so further adds to this builder don't change statuses
		// already created.
		return new ValidationStatus(messages);
	}

	public ValidationException toException() {
		return new ValidationException(create());
	}

}
