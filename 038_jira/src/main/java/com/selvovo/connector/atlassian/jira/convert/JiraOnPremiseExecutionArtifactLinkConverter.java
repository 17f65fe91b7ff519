/*
 * Produces an artifact link that points at a Zephyr test execution.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecution;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A Converter that produces an {@link ArtifactLink} for a {@link ZephyrOnPremiseExecution}.
 * 
 */
class JiraOnPremiseExecutionArtifactLinkConverter implements ToEntityValueConverter<ZephyrOnPremiseExecution, ArtifactLink> {

	@Inject
	private ArtifactHandleBuilder handleBuilder;
	@Inject
	private ArtifactLinkBuilder linkBuilder;

	@Override
	public @Nullable ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field,
			ZephyrOnPremiseExecution testExecution) {
		// The shared handle builder is filled with the execution id and the test-execution type
		// first; only after that is it turned into the link target. The same injected builder
		// instance is used on every call.
		new JiraHandleStrategy().setHandleFields(handleBuilder, testExecution.getId(), ZephyrHelper.TEST_EXECUTION);
		return linkBuilder.target(handleBuilder.create()).create();
	}
}
