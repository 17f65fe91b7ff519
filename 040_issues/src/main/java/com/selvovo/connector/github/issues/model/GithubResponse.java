/*
 * Base for the response models, holding the message and the error list that a response may carry.
 */
package com.selvovo.connector.github.issues.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class GithubResponse {

	private String message;
	private GithubError[] errors;

	public @Nullable String getMessage() {
		return message;
	}

	/**
	 * Returns an immutable copy, or an empty list when errors was absent.
	 */
	public @NonNull List<GithubError> getErrors() {
		if (errors != null) {
			return ImmutableList.copyOf(errors);
		}
		return ImmutableList.of();
	}

}
