/*
 * Deserialized team with an id and an optional title, converted to a ValueWithLabel keyed by the
 * id.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraPortfolioTeam implements ValueWithLabels.ToValueWithLabel {
	@SerializedName("id")
	private String id;
	@SerializedName("title")
	@Nullable
	private String title;

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// Without a title, the one-argument create is used; with a title, it becomes the label, so
		// id "7" and title "Core" give value "7" labelled "Core".
		if(title == null) {
			return ValueWithLabel.create(id);
		} else {
			return ValueWithLabel.create(id, Preconditions.checkNotNull(title));
		}
	}
}
