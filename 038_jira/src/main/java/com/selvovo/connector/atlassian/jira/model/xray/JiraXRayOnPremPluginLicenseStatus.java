/*
 * Holds the license state read from the boolean "active" JSON field; getLicenseStatus returns it,
 * false when absent.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.gson.annotations.SerializedName;

public class JiraXRayOnPremPluginLicenseStatus {

	@SerializedName("active")
	private boolean active;

	JiraXRayOnPremPluginLicenseStatus() {
		// Prevent instantiation out of package
	}

	public boolean getLicenseStatus() {
		return active;
	}

}
