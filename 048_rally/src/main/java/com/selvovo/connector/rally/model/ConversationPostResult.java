/*
 * Adds the post number and post text to the created-object fields for a conversation post read
 * from JSON.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class ConversationPostResult extends CreatedObjectResult {
	@SerializedName("PostNumber")
	@Nullable
	private Long postNumber;
	@SerializedName("Text")
	@Nullable
	private String text;

	@Nullable
	public Long getPostNumber() {
		return postNumber;
	}

	/**
	 * Always throws UnsupportedOperationException, so code that handles generic references must
	 * not ask a post for its name.
	 */
	@Nullable
	@Override
	public String getReferenceObjectName() {
		throw new UnsupportedOperationException("Conversation posts do not have names.");
	}

	@Nullable
	public String getText() {
		return text;
	}

}
