/*
 * Holds a status id and name and exposes them only as a value/label pair, with the id as the value
 * and the name as the label.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;

public class JiraStatusMeta implements ValueWithLabels.ToValueWithLabel {

	private String id;
	private String name;

	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(id, name);
	}
}
