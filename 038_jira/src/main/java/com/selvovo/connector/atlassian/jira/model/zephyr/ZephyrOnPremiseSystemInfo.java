/*
 * Reads the Zephyr version and license description from system-info JSON. The raw version string
 * is wrapped in a new JiraVersion on every call to getZephyrVersion.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.atlassian.jira.repository.JiraVersion;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrOnPremiseSystemInfo {

	@SerializedName("zfj_version")
	private String zephyrVersion;

	@SerializedName("licenseDescription")
	private String zephyrLicense;

	public @Nullable String getZephyrLicense() {
		return zephyrLicense;
	}

	public JiraVersion getZephyrVersion() {
		return new JiraVersion(zephyrVersion);
	}
}
