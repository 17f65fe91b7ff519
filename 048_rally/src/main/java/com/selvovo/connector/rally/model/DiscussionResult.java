/*
 * Status part of a discussion query that also holds the conversation posts found under "Results".
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class DiscussionResult extends ResultStatus {
	@SerializedName("Results")
	@Nullable
	private List<ConversationPostResult> conversationPosts;

	/**
	 * Returns a fresh immutable copy on each call, or an empty list when Results was absent, so
	 * callers never see null.
	 */
	@NonNull
	public List<ConversationPostResult> getConversationPosts() {
		if (conversationPosts != null) {
			return ImmutableList.copyOf(conversationPosts);
		} else {
			return ImmutableList.of();
		}
	}

}
