/*
 * Decides whether an entity is a plain issue by ruling out every special kind the connector
 * handles separately: Zephyr and X-Ray test runs, versions, R4J and X-Ray folders, sprints and
 * service desk items. Entities with an API ID field are classified through JiraHandleStrategy
 * checks, and all others through type and schema helpers.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraIsStandardArtifact implements OperationCondition {

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraIsStandardArtifact.class);

	/**
	 * Injected and passed on so the service desk check can consult repository state.
	 */
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		return JiraIsStandardArtifact.isStandardArtifact(context, repositoryStateProvider);
	}

	/**
	 * Static so other code can apply the same test with its own state provider; returns true only
	 * when none of the checks match.
	 */
	public static boolean isStandardArtifact(Entity context, RepositoryStateProvider repositoryStateProvider) {
		if (context.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			// The guard avoids reading attributes for the message when debug logging is off.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Artifact {} has API ID {}", context.getAttribute(JiraFieldTemplates.ISSUE_ID),
						context.getAttributeChecked(JiraFieldTemplates.API_ID));
			}
			JiraHandleStrategy handleStrategy = new JiraHandleStrategy();
			// The && chain short-circuits, so a check runs only while every earlier one is false.
			// When the schema has no TYPE field, the service desk test is skipped and the entity
			// counts as not a service desk.
			return !handleStrategy.isSupportedViaTestCycleApi(context)
					&& !handleStrategy.isSupportedViaTestExecutionApi(context)
					&& !handleStrategy.isSupportedViaXRayTestRunApi(context)
					&& !handleStrategy.isSupportedViaVersionApi(context)
					&& !handleStrategy.isSupportedViaR4JFolderApi(context)
					&& !handleStrategy.isSupportedViaXRayFolderApi(context)
					&& (!JiraHandleStrategy.isSupportedViaSprintApi(context))
					&& (!context.getSchema().hasField(ArtifactFields.TYPE)
							|| !JiraServiceDeskTypeHandling.isServiceDesk(context, repositoryStateProvider));
		}
		// Without an API ID the type and schema helpers decide, and here the service desk check
		// always runs.
		return !ZephyrHelper.isZephyrType(context) && !XRayTypesHelper.isXRayTestRunType(context)
				&& !new JiraVersionSchema().isVersion(context) && !JiraR4JFolderSchema.isR4JFolder(context)
				&& !JiraXRayFolderSchema.isXRayFolder(context) && !JiraSprintType.isSprint(context)
				&& !JiraServiceDeskTypeHandling.isServiceDesk(context, repositoryStateProvider);
	}
}
