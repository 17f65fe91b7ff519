package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Holds the server version, deployment type and server time read from a server info response.
 */
public class JiraServerInfo {
	@SerializedName("version")
	@Nullable
	private String version;
	@SerializedName("deploymentType")
	@Nullable
	private String deploymentType;
	@SerializedName("serverTime")
	@Nullable
	private String serverTime;

	JiraServerInfo() {

	}

	@Nullable
	public String getVersion() {
		return version;
	}

	@Nullable
	public String getServerTime() {
		return serverTime;
	}

	public boolean isCloud() {
		// True only for the exact, case-sensitive string "Cloud"; a missing deploymentType gives
		// false.
		return "Cloud".equals(deploymentType);
	}
}
