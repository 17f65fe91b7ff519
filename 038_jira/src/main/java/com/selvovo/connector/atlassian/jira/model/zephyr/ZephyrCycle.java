/*
 * Read-only view of a cycle: its ids, project key and raw properties, plus the key names for the
 * version and project ids.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import java.util.Map;

public interface ZephyrCycle extends ZephyrArtifactResponse {
	public String KEY_VERSION_ID = "versionId";
	public String KEY_PROJECT_ID = "projectId";

	public String getId();

	public String getProjectId();

	public String getProjectKey();

	public Map<String, Object> getProperties();

	public String getFormattedId();
}
