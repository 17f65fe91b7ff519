package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A value with a label in Xray Cloud's GraphQL answers, such as a test or precondition type: {id name kind}.
 */
public class XRayCloudVWL implements ValueWithLabels.ToValueWithLabel {

	@Nullable
	private String id;

	@Nullable
	private String name;

	public XRayCloudVWL() {
	}

	@Override
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(id, name);
	}
}
