/*
 * Deserialized label with a single "name" field that converts to a ValueWithLabel whose value is
 * that name.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;

public class JiraManagedLabel implements ValueWithLabels.ToValueWithLabel {
	@SerializedName("name")
	private String name;

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(name);
	}
}
