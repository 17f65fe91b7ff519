/*
 * Turns a cloud core execution into an ArtifactLink whose target handle is the execution itself,
 * not its issue. Project id, issue id and execution id must all be present, or a
 * ConnectorException is thrown before anything is built. The three ids are combined by
 * ZephyrCloudCompositeId.forTestExecution and written out as one string. JiraHandleStrategy puts
 * that string on the injected handle builder with the TEST_EXECUTION type, and then the handle and
 * the link are created.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraCloudExecutionArtifactLinkConverter
		implements ToEntityValueConverter<ZephyrCloudCoreExecution, ArtifactLink> {

	@Inject
	private ArtifactHandleBuilder handleBuilder;
	@Inject
	private ArtifactLinkBuilder linkBuilder;

	@Override
	@Nullable
	public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, ZephyrCloudCoreExecution source) {
		String projectId = source.getProjectId();
		String issueId = source.getIssueId();
		// Project and issue are checked together and the execution id separately, so the exception
		// message shows which part is missing.
		if (projectId == null || issueId == null) {
			throw new ConnectorException("Project id and issue id are required.");
		}
		String executionId = source.getId();
		if (executionId == null) {
			throw new ConnectorException("Execution has no unique identifier.");
		}
		ZephyrCloudCompositeId compositeId = ZephyrCloudCompositeId.forTestExecution(executionId, projectId, issueId);
		String id = compositeId.convertToString();
		new JiraHandleStrategy().setHandleFields(handleBuilder, id, ZephyrHelper.TEST_EXECUTION);
		return linkBuilder.target(handleBuilder.create()).create();
	}
}
