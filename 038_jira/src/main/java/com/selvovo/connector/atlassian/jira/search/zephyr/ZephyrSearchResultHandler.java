/*
 * Contract for turning Zephyr executions and cycles into partial artifacts and for reading the
 * project key from a search definition. The on-premise implementation returns its own shared
 * builder from both create methods.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAssigneeIdProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;

public interface ZephyrSearchResultHandler {

	PartialArtifactBuilder createPartialArtifactForExecution(ZephyrNormalizedExecution execution,
			ZephyrAssigneeIdProvider assigneeIdProvider);

	PartialArtifactBuilder createPartialArtifactForCycle(ZephyrCycle testCycle);

	String getProjectKey(SearchDefinition searchDefinition);

}
