/*
 * Builds the body of a transition request. It holds three maps: the transition id under "id", the
 * update values, and the direct field values, each keyed by field id.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiraTransitionRequest {

	private final Map<String, String> transition = new HashMap<String, String>();
	private final Map<String, Object> update = new HashMap<>();
	private final Map<String, Object> fields = new HashMap<>();

	public JiraTransitionRequest(String transitionId, List<JiraFieldValue> updateValues, List<JiraFieldValue> fieldValues) {
		transition.put("id", transitionId);
		putAll(update, updateValues);
		putAll(fields, fieldValues);
	}

	/**
	 * A later value with the same id overwrites an earlier one; for example, two values for
	 * "summary" leave only the second. A null list throws.
	 */
	private void putAll(Map<String, Object> target, List<JiraFieldValue> values) {
		for (JiraFieldValue value : values) {
			target.put(value.getId(), value.getValue());
		}
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("transition", transition).add("update", update).add("fields", fields).toString();
	}
}
