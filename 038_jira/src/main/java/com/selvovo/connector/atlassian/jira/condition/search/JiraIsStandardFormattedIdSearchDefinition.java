/*
 * Matches search definitions whose formatted id is of the standard kind, that is, none of the
 * special forms recognised for Zephyr on-premise, R4J folders, XRay folders or XRay test runs.
 */
package com.selvovo.connector.atlassian.jira.condition.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

public class JiraIsStandardFormattedIdSearchDefinition implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// The checks stop at the first one that matches, so later helpers run only when earlier
		// ones reject. Every cast requires the entity to be a SearchDefinition.
		return !ZephyrHelper.isZephyrOnPremiseFormattedIdSearchDefinition((SearchDefinition) entity)
				&& !JiraR4JFolderSchema.isR4JFolderFormattedIdSearchDefinition((SearchDefinition) entity)
				&& !JiraXRayFolderSchema.isXRayFolderFormattedIdSearchDefinition((SearchDefinition) entity)
				&& !XRayTypesHelper.isXRayTestRunFormattedIdSearchDefinition((SearchDefinition) entity);
	}

}
