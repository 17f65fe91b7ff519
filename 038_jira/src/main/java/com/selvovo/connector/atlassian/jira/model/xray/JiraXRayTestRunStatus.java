package com.selvovo.connector.atlassian.jira.model.xray;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A test run status of Xray (/rest/raven/1.0/api/settings/teststatuses). A test run carries its status by name, so
 * the name is both the value and the label of the option.
 */
public class JiraXRayTestRunStatus implements ValueWithLabels.ToValueWithLabel {

	@Nullable
	private String name;

	JiraXRayTestRunStatus() {
	}

	@Override
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(name, name);
	}
}
