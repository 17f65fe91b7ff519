/*
 * Request body that sends a list of item maps under the JSON key "CollectionItems".
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ConversationPostRequest {
	@SerializedName("CollectionItems")
	private final List<Map<String, Object>> collectionItems;

	public ConversationPostRequest(List<Map<String, Object>> collectionItems) {
		super();
		// Copying into an ImmutableList fixes the items at construction, so later edits to the
		// caller's list don't change the request; Guava rejects null elements here.
		this.collectionItems = ImmutableList.copyOf(collectionItems);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("collectionItems", collectionItems)
				.toString();
	}

}
