/*
 * Builds a select option from a generic map of deserialized values, including nested child options
 * under "children", and converts it to a ValueWithLabel whose label prefers value over name.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraSelectOption implements ValueWithLabels.ToValueWithLabel {
	@Nullable
	private final String value;
	@Nullable
	private final String name;
	@Nullable
	private String id;
	@NonNull
	private final List<JiraSelectOption> children;

	public JiraSelectOption(@NonNull Map<String, Object> values) {
		Preconditions.checkNotNull(values);
		// The id must be a String or a Double; any other non-null type fails the cast in
		// handleNumericId.
		Object idValue = values.get("id");
		if (idValue instanceof String) {
			id = (String) idValue;
		}
		else {
			handleNumericId(idValue);
		}
		// value and name must be Strings or absent; another type throws ClassCastException here.
		this.value = (String) values.get("value");
		this.name = (String) values.get("name");
		this.children = createChildren(values);
	}

	/**
	 * Whole numbers drop the trailing ".0": 10100.0 first becomes "10100.0", then "10100" through
	 * longValue, while 1.5 stays "1.5".
	 */
	private void handleNumericId(Object idValue) {
		id = ((Double) idValue).toString();
		if (id.endsWith(".0")) {
			id = Long.toString(((Double) idValue).longValue());
		}
	}

	@NonNull
	private List<JiraSelectOption> createChildren(@NonNull Map<String, Object> values) {
		return JiraIssueFieldType.createAllowedValues((List<Object>) values.get("children"));
	}

	/**
	 * Throws ConnectorException without an id. Example: {"id":"3","value":"High","name":"x"} gives
	 * id "3" with label "High"; without value the name is the label, and without both only the id
	 * is used.
	 */
	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		if (id == null) {
			throw new ConnectorException("Cannot create object without id");
		}
		String localId = id;
		ValueWithLabel returnValue;
		if (value != null) {
			returnValue = ValueWithLabel.create(localId, value);
		}
		else if (name != null) {
			returnValue = ValueWithLabel.create(localId, name);
		}
		else {
			returnValue = ValueWithLabel.create(localId);
		}
		return returnValue;
	}

	/**
	 * Returns an immutable copy so callers cannot change the option's children.
	 */
	@NonNull
	public List<JiraSelectOption> getChildren() {
		return ImmutableList.copyOf(children);
	}
}
