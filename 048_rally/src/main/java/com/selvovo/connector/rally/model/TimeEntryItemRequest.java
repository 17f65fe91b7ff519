package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The body of a TimeEntryItem creation or update: the given fields under the Rally type key, serialized as
 * {"TimeEntryItem":{...}}.
 */
public class TimeEntryItemRequest {
	@SerializedName("TimeEntryItem")
	private final Map<String, Object> attributes;

	public TimeEntryItemRequest(Map<String, Object> attributes) {
		this.attributes = attributes;
	}
}
