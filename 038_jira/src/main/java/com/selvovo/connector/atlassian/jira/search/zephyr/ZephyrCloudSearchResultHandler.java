/*
 * Turns Zephyr cloud executions and cycles into partial artifacts. Field filling that cloud and
 * on-premise share (summary, formatted id, revision) is delegated to
 * ZephyrCommonSearchResultHandler. This class then adds the handle fields, built from a
 * ZephyrCloudCompositeId. Every call fills and returns the one PartialArtifactBuilder held in a
 * field, so a caller must finish with the returned builder before asking for the next artifact.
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
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

public class ZephyrCloudSearchResultHandler implements ZephyrSearchResultHandler {
	private final Conversions conversions;
	/**
	 * Shared by both create methods and handed back to callers, so each result is the same object
	 * refilled.
	 */
	private final PartialArtifactBuilder partialArtifactBuilder;
	private final JiraHandleStrategy handleStrategy;
	private final ZephyrHashGenerator hashGenerator;
	/**
	 * Holds no state; it receives the builder and conversions as arguments on every call.
	 */
	private final ZephyrCommonSearchResultHandler commonSearchResultHandler;

	/**
	 * Creates default strategy, hash generator and common handler, so callers supply only the
	 * builder and conversions.
	 */
	public ZephyrCloudSearchResultHandler(PartialArtifactBuilder partialArtifactBuilder, Conversions conversions) {
		this(partialArtifactBuilder, new JiraHandleStrategy(), new ZephyrHashGenerator(),
				new ZephyrCommonSearchResultHandler(), conversions);
	}

	private ZephyrCloudSearchResultHandler(PartialArtifactBuilder partialArtifactBuilder,
			JiraHandleStrategy handleStrategy, ZephyrHashGenerator hashGenerator,
			ZephyrCommonSearchResultHandler commonSearchResultHandler, Conversions conversions) {
		this.partialArtifactBuilder = partialArtifactBuilder;
		this.handleStrategy = handleStrategy;
		this.hashGenerator = hashGenerator;
		this.commonSearchResultHandler = commonSearchResultHandler;
		this.conversions = conversions;
	}

	/**
	 * Order matters: the common fields go in first, then the handle fields, whose setup can throw
	 * before the builder is returned.
	 */
	@Override
	public PartialArtifactBuilder createPartialArtifactForExecution(ZephyrNormalizedExecution execution,
			ZephyrAssigneeIdProvider assigneeIdProvider) {
		commonSearchResultHandler.setupPartialArtifactForExecution(execution, assigneeIdProvider,
				partialArtifactBuilder, conversions);
		setExecutionHandleFields(execution, partialArtifactBuilder);
		return partialArtifactBuilder;
	}

	/**
	 * Fails fast when the execution id is null, because the composite id and thus the artifact
	 * handle cannot be formed without it.
	 */
	@SuppressWarnings("null")
	private void setExecutionHandleFields(ZephyrNormalizedExecution execution, PartialArtifactBuilder builder) {
		String executionId = execution.getId();
		if (executionId == null) {
			throw new ConnectorException("Execution has no unique identifier.");
		}
		// The execution handle combines execution id, project id and issue id, so the same
		// execution id under another issue gives a different handle.
		ZephyrCloudCompositeId artifactCompositeId = ZephyrCloudCompositeId.forTestExecution(executionId,
				execution.getProjectId(), execution.getIssueId());
		handleStrategy.setHandleFields(builder, artifactCompositeId.convertToString(), ZephyrHelper.TEST_EXECUTION);
	}

	@Override
	public String getProjectKey(SearchDefinition searchDefinition) {
		return commonSearchResultHandler.getProjectKey(searchDefinition, conversions);
	}

	@Override
	public PartialArtifactBuilder createPartialArtifactForCycle(ZephyrCycle cycle) {
		commonSearchResultHandler.setupPartialArtifactForCycle(cycle, partialArtifactBuilder, hashGenerator,
				conversions);
		setTestCycleHandleFields(cycle, partialArtifactBuilder);
		return partialArtifactBuilder;
	}

	private void setTestCycleHandleFields(ZephyrCycle cycle, PartialArtifactBuilder builder) {
		// Cycle handles use only cycle id and project id, and unlike executions the id is not
		// null-checked here.
		ZephyrCloudCompositeId artifactCompositeId = ZephyrCloudCompositeId.forTestCycle(cycle.getId(),
				cycle.getProjectId());
		handleStrategy.setHandleFields(builder, artifactCompositeId.convertToString(), ZephyrHelper.TEST_CYCLE);
	}
}
