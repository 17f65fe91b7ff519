/*
 * Builds an issue update body that splits field values between a "fields" map, set directly, and
 * an "update" map of set operations. A value goes to "fields" when its id matches a portfolio
 * field identity or equals "parent"; every other value goes to "update".
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.schema.Field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JiraUpdateIssueRequest {

	@SerializedName("update")
	private final Map<String, List<JiraSetOperation>> fieldIdToOperations;

	@SerializedName("fields")
	private final Map<String, Object> fields = new HashMap<String, Object>();

	public JiraUpdateIssueRequest(List<JiraFieldValue> fieldValues, List<Field<?>> portfolioFields) {
		this.fieldIdToOperations = new HashMap<String, List<JiraSetOperation>>();
		
		/**
		 * For JIRA, we make a distinction between portfolio and non-portfolio fields.
		 */
		final List<String> portfolioFieldIds = portfolioFields.stream().map(field -> field.getIdentity()).collect(Collectors.toList());
		
		// For example, with portfolio identity "rank", values for "rank" and "parent" land in
		// fields, while "summary" becomes update {summary: [set operation]}. A repeated id keeps
		// its last value.
		for (JiraFieldValue fieldValue : fieldValues) {
			if(portfolioFieldIds.contains(fieldValue.getId()) || fieldValue.getId().equals("parent")) {
				fields.put(fieldValue.getId(), fieldValue.getValue());
			} else {
				fieldIdToOperations.put(fieldValue.getId(), ImmutableList.of(new JiraSetOperation(fieldValue.getValue())));
			}
		}
	}

	@Override
	public String toString() {
		// Only the update map appears in the text; the fields map is not shown.
		return MoreObjects.toStringHelper(this).add("fieldIdToOperation", fieldIdToOperations).toString();
	}
}
