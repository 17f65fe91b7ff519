/*
 * Builds partial artifacts for on-premise Zephyr search results. Common field setup for executions
 * and cycles goes to ZephyrCommonSearchResultHandler, and handle fields are then added through
 * JiraHandleStrategy from the item's id and type. One PartialArtifactBuilder, given at
 * construction, is filled and returned by both create methods. Each call therefore returns the
 * same object, and a caller must use it before the next call. Project key lookup is also
 * delegated, together with the shared Conversions.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrHashGenerator;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAssigneeIdProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

public class ZephyrOnPremiseSearchResultHandler implements ZephyrSearchResultHandler {

	private final Conversions conversions;
	/**
	 * Protected so that subclasses overriding the handle methods can reach the strategy.
	 */
	protected final JiraHandleStrategy handleStrategy;

	private final PartialArtifactBuilder partialArtifactBuilder;
	private final ZephyrHashGenerator hashGenerator;
	private final ZephyrCommonSearchResultHandler commonSearchResultHandler;

	public ZephyrOnPremiseSearchResultHandler(PartialArtifactBuilder partialArtifactBuilder, Conversions conversions) {
		this(new JiraHandleStrategy(), partialArtifactBuilder, new ZephyrHashGenerator(),
				new ZephyrCommonSearchResultHandler(), conversions);
	}

	/**
	 * Package-private constructor that takes every collaborator; the public one supplies default
	 * instances for all but the builder and conversions.
	 */
	ZephyrOnPremiseSearchResultHandler(JiraHandleStrategy handleStrategy,
			PartialArtifactBuilder partialArtifactBuilder, ZephyrHashGenerator hashGenerator,
			ZephyrCommonSearchResultHandler commonSearchResultHandler, Conversions conversions) {
		this.handleStrategy = handleStrategy;
		this.partialArtifactBuilder = partialArtifactBuilder;
		this.hashGenerator = hashGenerator;
		this.commonSearchResultHandler = commonSearchResultHandler;
		this.conversions = conversions;
	}

	@Override
	public String getProjectKey(SearchDefinition searchDefinition) {
		return commonSearchResultHandler.getProjectKey(searchDefinition, conversions);
	}

	@Override
	public PartialArtifactBuilder createPartialArtifactForExecution(ZephyrNormalizedExecution execution,
			ZephyrAssigneeIdProvider assigneeIdProvider) {
		commonSearchResultHandler.setupPartialArtifactForExecution(execution, assigneeIdProvider,
				partialArtifactBuilder, conversions);
		// Handle fields are written after the common setup, on the same builder.
		setExecutionHandleFields(execution, partialArtifactBuilder);
		return partialArtifactBuilder;
	}

	/**
	 * Set the fields from the execution specific to handles.
	 */
	protected void setExecutionHandleFields(ZephyrNormalizedExecution execution,
			PartialArtifactBuilder partialArtifactBuilder) {
		String executionId = execution.getId();
		// An execution without an id cannot get a handle, so it fails with ConnectorException
		// instead of producing a handle-less artifact.
		if (executionId == null) {
			throw new ConnectorException("Execution has no unique identifier.");
		}
		// The handle combines the execution id with the TEST_EXECUTION type.
		handleStrategy.setHandleFields(partialArtifactBuilder, executionId, ZephyrHelper.TEST_EXECUTION);
	}

	/**
	 * Gets a partially defined artifact for a Cycle
	 */
	@Override
	public PartialArtifactBuilder createPartialArtifactForCycle(ZephyrCycle cycle) {
		// Only the cycle path passes the hash generator to the common setup.
		commonSearchResultHandler.setupPartialArtifactForCycle(cycle, partialArtifactBuilder,
				hashGenerator, conversions);

		setTestCycleHandleFields(cycle, partialArtifactBuilder);
		return partialArtifactBuilder;
	}

	/**
	 * Set the fields from the TestCycle specific to handles
	 */
	protected void setTestCycleHandleFields(ZephyrCycle testCycle, PartialArtifactBuilder partialArtifactBuilder) {
		// The cycle id is passed on without the null check applied to executions.
		handleStrategy.setHandleFields(partialArtifactBuilder, testCycle.getId(), ZephyrHelper.TEST_CYCLE);
	}
}
