package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The body of a TimeEntryValue creation or update: the given fields under the Rally type key, serialized as
 * {"TimeEntryValue":{...}}.
 */
public class TimeEntryValueRequest {
	@SerializedName("TimeEntryValue")
	private final Map<String, Object> attributes;

	public TimeEntryValueRequest(Map<String, Object> attributes) {
		this.attributes = attributes;
	}
}
