/*
 * Wraps one execution read from the JSON key "execution" and exposes it through the
 * ZephyrArtifactResponse interface.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

public class ZephyrOnPremiseExecutionResponse implements ZephyrArtifactResponse {

	@SerializedName("execution")
	private ZephyrOnPremiseExecution execution;

	public ZephyrOnPremiseExecution getExecution() {
		return execution;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(getClass()).add("execution", execution).toString();
	}
}
