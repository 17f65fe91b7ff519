/*
 * Represents an issue that Gson deserializes from a response, exposing its body, creator,
 * assignee, labels and milestone, and it always reports its type as issue. Pull requests arrive in
 * the same shape, and isPullRequest tells them apart by whether a pull_request object was present.
 */
package com.selvovo.connector.github.issues.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class GithubIssue extends GithubEntity {

	private String body;

	/**
	 * The JSON key user is read into this field.
	 */
	@SerializedName("user")
	private GithubUser creator;
	private GithubUser assignee;
	private GithubLabel[] labels;
	private GithubMilestone milestone;
	/**
	 * Its content is never read, and only whether it is null matters.
	 */
	private Object pull_request;

	public GithubIssue() {
	}

	public @Nullable String getBody() {
		return body;
	}

	@Override
	public @Nullable GithubUser getCreator() {
		return creator;
	}

	public @Nullable GithubUser getAssignee() {
		return assignee;
	}

	/**
	 * Returns an immutable copy, or an empty list when the labels key was missing or null, so
	 * callers never receive null.
	 */
	public @NonNull List<GithubLabel> getLabels() {
		if (labels == null) {
			return ImmutableList.of();
		} else {
			return ImmutableList.copyOf(labels);
		}
	}

	public @Nullable GithubMilestone getMilestone() {
		return milestone;
	}

	public boolean isPullRequest() {
		return pull_request != null;
	}

	@Override
	public ValueWithLabel getType() {
		return GithubListTypesOperation.ISSUE;
	}
}
