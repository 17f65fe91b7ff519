/*
 * Marker type for responses carrying a Zephyr artifact; declares no methods.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

public interface ZephyrArtifactResponse {
}
