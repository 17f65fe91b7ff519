package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;

/**
 * JIRA GroupOption details used to populate the Group picklist in JIRA.
 * 
 *
 */
class JiraGroupOption implements ValueWithLabels.ToValueWithLabel {

	/* Example JSON Object: {"name":"jira-software-users","self":"https://jira.example/rest/api/2/group?groupname=jira-software-users"} */

	@SerializedName("name")
	private String name;

	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		// Groups are identified by name, so the name serves as both value and label.
		return ValueWithLabel.create(name, name);
	}

}
