/*
 * Carries the numeric id and optional key of a linked test execution; getId throws
 * NullPointerException when the id was absent.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayTestExecutionAssociatedWithTestResponse {

	@SerializedName("id")
	@Nullable
	Integer id;

	@SerializedName("key")
	@Nullable
	String key;

	public Integer getId() {
		return Preconditions.checkNotNull(id);
	}

	@Nullable
	public String getKey() {
		return key;
	}

}
