/*
 * Reads the "licenseStatus" member of a response; getLicenseStatus returns null when that member
 * is missing.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JPluginLicenseStatus {
	@SerializedName("licenseStatus")
	@Nullable
	private String licenseStatus;

	JiraR4JPluginLicenseStatus() {
	}

	@Nullable
	public String getLicenseStatus() {
		return licenseStatus;
	}
}
