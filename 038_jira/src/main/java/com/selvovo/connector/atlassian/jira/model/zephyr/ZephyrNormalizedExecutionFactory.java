/*
 * Builds a normalized execution from either an on-premise or a cloud execution. Each path first
 * renames the server-specific property keys to the canonical ones, then converts the status id
 * through the shared handler. The on-premise path renames keys in the map returned by
 * getProperties and carries its defect lists over. The cloud path flattens a nested execution map
 * into a new map and sets no defect lists.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class ZephyrNormalizedExecutionFactory {

	private static final String KEY_EXECUTION = "execution";
	private static final String ON_PREMISE_STATUS_KEY = "executionStatus";
	private static final String ON_PREMISE_ASSIGNED_TO_KEY = "assigneeUserName";
	private static final String ON_PREMISE_ASSIGNED_TO_DISPLAY_KEY = "assigneeDisplay";
	private final ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler;
	public static final String CANONICAL_ASSIGNED_TO_DISPLAY_KEY = "assignedToDisplay";

	public ZephyrNormalizedExecutionFactory() {
		this(new ZephyrCommonExecutionPropertiesHandler());
	}

	@VisibleForTesting
	ZephyrNormalizedExecutionFactory(ZephyrCommonExecutionPropertiesHandler commonPropertiesHandler) {
		this.commonPropertiesHandler = commonPropertiesHandler;
	}

	@NonNull
	public ZephyrNormalizedExecution createNormalizedExecutionFromOnPremiseResponse(
			ZephyrOnPremiseExecution onPremiseExecution) {
		Map<String, Object> testExecutionProperties = onPremiseExecution.getProperties();

		// Key renaming runs before the status id conversion, and both steps work on the same map.
		convertToCanonicalKeysFromOnPremiseProperties(testExecutionProperties);
		commonPropertiesHandler.convertStatusId(testExecutionProperties);

		// Absent defects fall back to the execution defects, as getDefectsFromAllFound does.
		return new ZephyrNormalizedExecution(testExecutionProperties, onPremiseExecution.getDefectsFromAllFound(),
				onPremiseExecution.getExecutionDefects());
	}

	private void convertToCanonicalKeysFromOnPremiseProperties(Map<String, Object> propertiesParameter) {
		commonPropertiesHandler.convertKey(propertiesParameter, ZephyrExecution.ALTERNATE_SUMMARY_KEY,
				ZephyrExecution.CANONICAL_SUMMARY_KEY);
		commonPropertiesHandler.convertKey(propertiesParameter, ON_PREMISE_STATUS_KEY, "status");
		// The on-premise status key becomes "status", and the assignee user name and display keys
		// become the canonical assignee keys.
		commonPropertiesHandler.convertKey(propertiesParameter, ON_PREMISE_ASSIGNED_TO_KEY,
				ZephyrExecution.CANONICAL_ASSIGNED_TO_KEY);

		commonPropertiesHandler.convertKey(propertiesParameter, ON_PREMISE_ASSIGNED_TO_DISPLAY_KEY,
				ZephyrNormalizedExecutionFactory.CANONICAL_ASSIGNED_TO_DISPLAY_KEY);
	}

	@NonNull
	public ZephyrNormalizedExecution createNormalizedExecutionFromCloudResponse(
			@NonNull ZephyrCloudExecutionWrapper cloudExecution) {
		Map<String, Object> testExecutionProperties = new HashMap<>();

		Map<String, Object> properties = cloudExecution.getProperties();
		testExecutionProperties.putAll(getExecutionPropertiesFromCloudProperties(properties));
		// Removing the nested map keeps it from being copied in as a single value. Outer entries
		// are copied last, so an outer key overrides the same nested key: a nested id "e1" and an
		// outer id "x" give id "x".
		properties.remove(KEY_EXECUTION);
		testExecutionProperties.putAll(properties);

		convertToCanonicalKeysFromCloudProperties(testExecutionProperties);

		commonPropertiesHandler.convertStatusId(testExecutionProperties);

		return new ZephyrNormalizedExecution(testExecutionProperties);
	}

	private Map<String, Object> getExecutionPropertiesFromCloudProperties(Map<String, Object> properties) {
		@SuppressWarnings("unchecked")
		Map<String, Object> executionProperties = (Map<String, Object>) properties.get(KEY_EXECUTION);
		// A cloud payload without an execution map fails here with a NullPointerException; a value
		// that is not a map fails earlier, at the cast.
		return Preconditions.checkNotNull(executionProperties);
	}

	private void convertToCanonicalKeysFromCloudProperties(Map<String, Object> propertiesParameter) {
		// The cloud names assignedTo, assignedToDisplayName and issueSummary map to the same
		// canonical keys as the on-premise names.
		commonPropertiesHandler.convertKey(propertiesParameter, "assignedTo", ZephyrExecution.CANONICAL_ASSIGNED_TO_KEY);
		commonPropertiesHandler.convertKey(propertiesParameter, "assignedToDisplayName",
				ZephyrNormalizedExecutionFactory.CANONICAL_ASSIGNED_TO_DISPLAY_KEY);
		commonPropertiesHandler.convertKey(propertiesParameter, "issueSummary", ZephyrExecution.CANONICAL_SUMMARY_KEY);
	}

}
