/*
 * Condition for X-Ray test runs that requires both the on-premise X-Ray flag and a test run
 * entity. Entities with an API ID field are classified via JiraHandleStrategy, and others by their
 * TYPE attribute.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;

import javax.inject.Inject;

public class JiraIsXRayTestRun implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		boolean isXRayTestRun;
		if (context.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isXRayTestRun = new JiraHandleStrategy().isSupportedViaXRayTestRunApi(context);
		} else {
			// The type is read and classified even when the flag later turns out false.
			ValueWithLabel type = context.getAttributeChecked(ArtifactFields.TYPE);
			isXRayTestRun = XRayTypesHelper.isXRayTestRunType(type);
		}

		// The flag is evaluated first; if it is false the result is false whatever the
		// classification.
		return isXRayOnPremEnabled() && isXRayTestRun;
	}

	/**
	 * Returns the boxed flag. && unboxes it, so a missing value throws NullPointerException.
	 */
	private Boolean isXRayOnPremEnabled() {
		return Boolean.class.cast(repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED));
	}

}
