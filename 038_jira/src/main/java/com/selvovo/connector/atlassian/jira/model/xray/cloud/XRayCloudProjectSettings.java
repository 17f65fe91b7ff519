/*
 * Exposes the project's test types by delegating to the nested test-type settings, returning null
 * rather than an empty list when those settings are absent.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudProjectSettings {

	@Nullable
	private XRayCloudTestTypeSettings testTypeSettings;

	public XRayCloudProjectSettings() {
	}

	@Nullable
	public List<ValueWithLabel> getTestTypes() {
		return (testTypeSettings != null) ? testTypeSettings.getTestTypes() : null;
	}
}
