/*
 * Collects validation messages in a mutable list and reports the most severe of them as its own
 * severity. Messages arrive in several ways: through addError and addWarning, through add(Status),
 * by merging another status, or as a list from ValidationStatusBuilder. The package-private
 * constructor copies that list, so later additions never touch the caller's list. getMessage joins
 * the message texts. getException is always null because each cause stays on its own message.
 */
package com.selvovo.artifacts.validation;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Status;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A status that contains a list of messages used for validation.
 * 
 */
@NoExtend
public class ValidationStatus implements Status {

	public static ValidationStatusBuilder builder() {
		return new ValidationStatusBuilder();
	}

	private final List<ValidationMessage> messages;

	ValidationStatus(List<ValidationMessage> messages) {
		this.messages = new ArrayList<ValidationMessage>(Preconditions.checkNotNull(messages));
	}

	public ValidationStatus() {
		this(ImmutableList.<ValidationMessage> of());
	}

	public List<ValidationMessage> getMessages() {
		// A read-only view of the live list, so it shows messages added later.
		return Collections.unmodifiableList(messages);
	}

	private void add(ValidationMessage validationMessage) {
		messages.add(Preconditions.checkNotNull(validationMessage));
	}

	public void addError(String message, @Nullable Field<?>... fields) {
		add(new ValidationMessage(Severity.ERROR, message, fields));
	}

	public void addError(String message, Throwable cause, @Nullable Field<?>... fields) {
		add(new ValidationMessage(Severity.ERROR, message, cause, fields));
	}

	public void addWarning(String message, @Nullable Field<?>... fields) {
		add(new ValidationMessage(Severity.WARNING, message, fields));
	}

	public void add(Status status) {
		// Only the severity, text and exception carry over; the new message has no fields.
		add(new ValidationMessage(status.getSeverity(), status.getMessage(), status.getException()));
	}

	@Override
	public Severity getSeverity() {
		// Starts at OK and keeps any more severe message severity, so an empty status reports OK.
		Severity severity = Severity.OK;
		for (ValidationMessage message : messages) {
			if (message.getSeverity().isMoreSevereThan(severity)) {
				severity = message.getSeverity();
			}
		}
		return severity;
	}

	public boolean isError() {
		return getSeverity() == Severity.ERROR;
	}

	@Override
	public String getMessage() {
		if (messages.isEmpty()) {
			// An empty status reads "OK". Otherwise texts are joined by single spaces, so "A." and
			// "B." give "A. B.".
			return "OK";
		}
		return Joiner.on(" ").join(messages);
	}

	@Override
	public String toString() {
		return getMessage();
	}

	@Override
	@Nullable
	public Throwable getException() {
		return null;
	}

	public void merge(ValidationStatus otherStatus) {
		Preconditions.checkNotNull(otherStatus);
		// Merging a status into itself fails with IllegalArgumentException.
		Preconditions.checkArgument(otherStatus != this);
		messages.addAll(otherStatus.getMessages());
	}

}
