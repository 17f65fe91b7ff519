package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class JiraPerson {
	@NonNull
	private final String name;
	private final String displayName;

	public JiraPerson(PersonHandle personHandle) {
		// The handle's id becomes the name; the display name attribute is read as String, so a
		// non-String value throws ClassCastException.
		this.name = personHandle.getAttribute(PersonFields.ID);
		this.displayName = personHandle.getAttribute(PersonFields.DISPLAY_NAME);
	}

	public JiraPerson(Map<String, String> personMap) {
		// Both keys must be present or an IllegalArgumentException is thrown; the values under
		// them may still be null.
		Preconditions.checkArgument(personMap.containsKey("name")); // required
		Preconditions.checkArgument(personMap.containsKey("displayName"));

		this.name = personMap.get("name");
		this.displayName = personMap.get("displayName");
	}

	public String getDisplayName() {
		return this.displayName;
	}

	@NonNull
	public String getName() {
		return name;
	}

}
