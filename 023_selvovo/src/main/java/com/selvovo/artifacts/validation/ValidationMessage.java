/*
 * One validation finding, exposed through the Status interface: a severity, a message, an optional
 * cause and the schema fields it concerns. The constructor that takes a cause first delegates to
 * the fields-only constructor, so the field list is built the same way in both cases. The cause is
 * attached afterwards.
 */
package com.selvovo.artifacts.validation;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.Status;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.operation.Exceptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ValidationMessage implements Status {
	private final String message;
	private final Severity severity;
	@Nullable
	private Throwable cause;

	/**
	 * Null entries are dropped and the rest copied into an immutable list; a null array gives an
	 * empty list. For example, (a, null, b) becomes [a, b].
	 */
	private final List<Field<?>> fields;

	ValidationMessage(Severity severity, String message, @Nullable Field<?>... fields) {
		this.message = Preconditions.checkNotNull(message);
		this.severity = Preconditions.checkNotNull(severity);
		if (fields == null) {
			this.fields = Collections.emptyList();
		} else {
			this.fields = ImmutableList.copyOf(Iterables.filter(Arrays.asList(fields), Predicates.notNull()));
		}
	}

	ValidationMessage(Severity severity, String message, @Nullable Throwable cause, @Nullable Field<?>... fields) {
		this(severity, message, fields);
		this.cause = cause;
		if (cause != null) {
			// The cause's stack trace goes through Exceptions.filterStackTrace before it is kept.
			Exceptions.filterStackTrace(cause);
		}
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public List<Field<?>> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		// Returns only the text, which lets ValidationStatus join messages directly.
		return getMessage();
	}

	@Override
	@Nullable
	public Throwable getException() {
		return cause;
	}

}
