/*
 * Matches search definitions that address XRay test runs by formatted id, leaving the test to the
 * XRay types helper.
 */
package com.selvovo.connector.atlassian.jira.condition.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;

public class JiraIsXRayTestRunFormattedIdSearchDefinition implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// Precondition: the entity must be a SearchDefinition, since it is cast without a check.
		return XRayTypesHelper.isXRayTestRunFormattedIdSearchDefinition((SearchDefinition) entity);
	}

}
