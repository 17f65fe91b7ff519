/*
 * Reads a discussion reply that may contain a QueryResult with conversation posts, an
 * OperationResult, or both.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class DiscussionResponse implements RallyResponse, HasResults<ConversationPostResult> {
	@SerializedName("OperationResult")
	@Nullable
	private OperationResult operationResult;

	@SerializedName("QueryResult")
	@Nullable
	private DiscussionResult discussionResult;

	/**
	 * Prefers the query result as the status and falls back to the operation result; if both are
	 * null, Guava's firstNonNull throws NullPointerException.
	 */
	@NonNull
	@Override
	public ResultStatus getStatusObject() {
		return MoreObjects.firstNonNull(discussionResult, operationResult);
	}

	/**
	 * Immutable copy of the posts, or an empty list when no QueryResult arrived.
	 */
	@NonNull
	@Override
	public List<ConversationPostResult> getQueryResults() {
		if (discussionResult != null) {
			return ImmutableList.copyOf(discussionResult.getConversationPosts());
		} else {
			return ImmutableList.of();
		}
	}
}
