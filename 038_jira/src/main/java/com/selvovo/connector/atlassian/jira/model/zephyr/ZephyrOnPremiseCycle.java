/*
 * On-premise cycle backed by the shared property map and read through key lookups; it serves both
 * as a cycle and as a labelled choice. Its formatted id is simply the plain id.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ZephyrOnPremiseCycle extends ZephyrArtifact implements ValueWithLabels.ToValueWithLabel,ZephyrCycle {
	private static final String KEY_NAME = "name";
	private static final String KEY_PROJECT_KEY = "projectKey";
	public static final String KEY_ID = "id";

	public ZephyrOnPremiseCycle() {
	}

	public ZephyrOnPremiseCycle(@NonNull Map<String, Object> properties) {
		super(properties);
	}

	public ZephyrOnPremiseCycle(@NonNull Map<String, Object> properties, @NonNull String id) {
		super(properties);
		// The given id is put into the map after the superclass has stored the properties, so it
		// overrides any id those properties held.
		super.properties.put("id", id);
	}

	@Override
	@Nullable
	public String getProjectKey() {
		return getPropertyAsString(KEY_PROJECT_KEY);
	}

	@Nullable
	public String getCreatedBy() {
		return getStringProperty("createdBy");
	}

	@Nullable
	public String getModifiedBy() {
		return getStringProperty("modifiedBy");
	}

	@NonNull
	public ValueWithLabel toValueWithLabel() {
		String label = getPropertyAsString(KEY_NAME);
		String id = getId();
		ValueWithLabel returnValue = null;
		// When there is no name, the value is created from the id alone rather than with a null
		// label.
		if (label != null) {
			returnValue = ValueWithLabel.create(id, label);
		} else {
			returnValue = ValueWithLabel.create(id);
		}
		return returnValue;
	}

	@Override
	public String getId() {
		return getPropertyAsString(KEY_ID);
	}

	@Override
	public String getFormattedId() {
		return getId();
	}

}
