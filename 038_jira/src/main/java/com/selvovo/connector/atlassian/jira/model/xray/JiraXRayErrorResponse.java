package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an error returned by Xray
 */
public class JiraXRayErrorResponse {
	/**
	 * Never null: a payload without an "error" key yields an empty string.
	 */
	@Nullable
	@SerializedName("error")
	String error;

	/**
	 * Retrieves the error message associated with this error
	 */
	public String getError() {
		// Gson leaves the field null when the key is missing.
		return Strings.nullToEmpty(error);
	}

}
