/*
 * Gson-mapped favourite filter with an id, a name and JQL.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * JIRA Filter Favorite details for the currently authenticated user.
 */
public class JiraFavoriteFilter implements ValueWithLabels.ToValueWithLabel {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("jql")
	private String jql;

	private static ValueWithLabel createValueWithLabel(String id, String name) {
		return ValueWithLabel.create(id, name);
	}

	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		// Uses the id as the value and the name as the label; the JQL is reached only through
		// getJQL.
		return createValueWithLabel(id, name);
	}

	/**
	 * Null when the JSON had no jql member.
	 */
	@Nullable
	public String getJQL() {
		return jql;
	}

}
