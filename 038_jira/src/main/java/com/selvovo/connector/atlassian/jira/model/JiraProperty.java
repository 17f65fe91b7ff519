/*
 * Deserialized key and value property with an optional default value. Any of the three fields may
 * be absent, and each getter returns its field unchanged, null included.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Class corresponding to a Jira Property
 */
public class JiraProperty {
	@SerializedName("key")
	@Nullable
	private String key;
	@SerializedName("value")
	@Nullable
	private String value;
	@SerializedName("defaultValue")
	@Nullable
	private String defaultValue;
	
	JiraProperty() {
	    //empty
	}

	@Nullable
	public String getKey() {
		return key;
	}

	@Nullable
	public String getValue() {
		return value;
	}

	@Nullable
	public String getDefaultValue() {
		return defaultValue;
	}
}
