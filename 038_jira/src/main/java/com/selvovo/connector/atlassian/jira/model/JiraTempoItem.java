/*
 * Holds an id and an optional name read from JSON and turns them into a value/label entry.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraTempoItem implements ValueWithLabels.ToValueWithLabel {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	@Nullable
	private String name;

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		// Without a name the entry is built from the id alone; otherwise the id is the value and
		// the name the label. The checkNotNull cannot fail here, because name was just tested.
		if (name == null) {
			return ValueWithLabel.create(id);
		}
		return ValueWithLabel.create(id, Preconditions.checkNotNull(name));
	}

}
