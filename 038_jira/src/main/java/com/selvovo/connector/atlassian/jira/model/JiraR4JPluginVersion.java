/*
 * Holds a possibly-null version string with no constructor or setter of its own.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JPluginVersion {
	@Nullable
	private String version;

	@Nullable
	public String getVersion() {
		return version;
	}
}
