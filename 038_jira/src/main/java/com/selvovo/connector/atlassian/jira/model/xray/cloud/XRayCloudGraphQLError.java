/*
 * Holds one GraphQL error message, read from JSON key "message" or its alternate name "text".
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudGraphQLError {

	@SerializedName(value = "message", alternate = "text")
	@Nullable
	private String message;

	@Nullable
	public String getMessage() {
		return message;
	}
}
