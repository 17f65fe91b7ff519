/*
 * Collects error text from several error response shapes into one list: the errorMessages array,
 * the errors map, and the single message, error, errorMessage and "Invalid Issue" strings.
 * getMessages builds a new list on each call in a fixed order: array entries first, then map
 * entries, then the single strings. Null or empty single strings are skipped.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraErrorResponse {

	/**
	 * Initialized here, so getMessages finds an empty list and map when the JSON omits those
	 * members.
	 */
	private final List<String> errorMessages = new ArrayList<>();

	private final Map<String, Object> errors = new HashMap<>();

	@SerializedName("message")
	@Nullable
	private String message;

	@SerializedName("error")
	@Nullable
	private String error;

	@SerializedName("errorMessage")
	@Nullable
	private String serviceDeskErrorMessage;

	@SerializedName("Invalid Issue")
	@Nullable
	private String invalidIssue;

	@NonNull
	public List<String> getMessages() {
		List<String> messages = new ArrayList<>(errorMessages);
		addErrorMap(messages);
		addSingularMessage(messages);
		addSingularZephyrMessage(messages);
		addSingularServiceDeskErrorMessage(messages);

		return messages;
	}

	private void addErrorMap(List<String> messages) {
		// Each entry becomes "value (key)": key summary with value "Field required" gives "Field
		// required (summary)". The order follows HashMap iteration, so it is not fixed.
		messages.addAll(errors.entrySet().stream() //
				.map(e -> MessageFormat.format("{0} ({1})", e.getValue(), e.getKey())) //
				.collect(Collectors.toList()));
	}

	private void addSingularMessage(List<String> messages) {
		if (!Strings.isNullOrEmpty(message)) {
			messages.add(message);
		}
	}

	/**
	 * Appends both the error and the Invalid Issue members, error first, each only when it is
	 * non-empty.
	 */
	private void addSingularZephyrMessage(List<String> messages) {
		if (!Strings.isNullOrEmpty(error)) {
			messages.add(error);
		}
		if (!Strings.isNullOrEmpty(invalidIssue)) {
			messages.add(invalidIssue);
		}
	}

	private void addSingularServiceDeskErrorMessage(List<String> messages) {
		if (!Strings.isNullOrEmpty(serviceDeskErrorMessage)) {
			messages.add(serviceDeskErrorMessage);
		}
	}
}
