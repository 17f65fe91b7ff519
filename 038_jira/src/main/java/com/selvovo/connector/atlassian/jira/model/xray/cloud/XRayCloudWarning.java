/*
 * Holds a single warning string from a reply, or null when absent.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudWarning {

	@Nullable
	private String warning;

	public XRayCloudWarning() {
	}

	@Nullable
	public String getWarning() {
		return warning;
	}
}
