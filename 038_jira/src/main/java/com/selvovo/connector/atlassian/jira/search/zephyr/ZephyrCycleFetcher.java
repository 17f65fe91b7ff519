/*
 * Abstracts loading the Zephyr cycles of one project version, with cloud and on-premise
 * implementations.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;

import java.util.List;

interface ZephyrCycleFetcher<T extends ZephyrCycle> {

	List<T> fetchCyclesByProjectAndVersion(String projectId, ValueWithLabel version);

}
