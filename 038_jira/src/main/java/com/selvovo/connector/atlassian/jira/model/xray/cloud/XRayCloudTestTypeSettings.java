/*
 * Converts the decoded test types into ValueWithLabel entries, one per entry in the same order, or
 * returns null when the list was absent.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudTestTypeSettings {

	@Nullable
	private List<XRayCloudVWL> testTypes;

	public XRayCloudTestTypeSettings() {
	}

	@Nullable
	public List<ValueWithLabel> getTestTypes() {
		// Each entry is converted through its own toValueWithLabel.
		return (testTypes != null) ? testTypes.stream()
				.map(type -> type.toValueWithLabel())
				.collect(Collectors.toList())
				: null;
	}
}
