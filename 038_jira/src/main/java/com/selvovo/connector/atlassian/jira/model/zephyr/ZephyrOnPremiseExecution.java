/*
 * On-premise execution read from JSON, holding two defect lists beside the shared property map; as
 * a ZephyrAssigneeIdProvider it also supplies an assignee id. Property getters read fixed keys.
 * The defect getters return immutable copies, or empty lists when the lists are unset.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ZephyrOnPremiseExecution extends ZephyrArtifact implements  ZephyrExecution, ZephyrAssigneeIdProvider {

	@SerializedName("defects")
	private List<ZephyrDefect> defects;

	@SerializedName("executionDefects")
	private List<ZephyrDefect> executionDefects;

	public ZephyrOnPremiseExecution() {
	}

	public ZephyrOnPremiseExecution(Map<String, Object> properties) {
		super(properties);
	}

	@NonNull
	public List<ZephyrDefect> getDefects() {
		// An unset list reads as empty here, whereas getDefectsFromAllFound still tells null apart
		// in order to choose its fallback.
		return defects == null ? ImmutableList.of() : ImmutableList.copyOf(defects);
	}

	@NonNull
	public List<ZephyrDefect> getExecutionDefects() {
		return executionDefects == null ? ImmutableList.of() : ImmutableList.copyOf(executionDefects);
	}

	/**
	 * @return the defects, or the execution defects if no defects are set.
	 */
	public List<ZephyrDefect> getDefectsFromAllFound() {
		// The fallback is chosen by null, not by emptiness: an empty defects list is returned even
		// when execution defects exist. The result is always a new mutable list.
		if (defects == null && executionDefects == null) {
			return new ArrayList<>();
		} else {
			return new ArrayList<>(MoreObjects.firstNonNull(defects, executionDefects));
		}
	}

	public String getId() {
		return getStringProperty("id");
	}

	@Nullable
	public String getCreatedBy() {
		return getStringProperty("createdBy");
	}

	@Nullable
	public String getModifiedBy() {
		return getStringProperty("modifiedBy");
	}
	
	@Override
	@Nullable
	public String getAssigneeId() {
		// The assignee id handed out is the assignedToUserName property, not the assignedToDisplay
		// value.
		return getAssignedToUserName();
	}
	
	@Nullable
	public String getAssignedToUserName() {
		return getStringProperty("assignedToUserName");
	}

	@Nullable
	public String getAssignedToDisplay() {
		return getStringProperty("assignedToDisplay");
	}

	@Override
	public String toString() {
		return getToStringHelper().add("defects", defects).add("executionDefects", executionDefects).toString();
	}

	@Override
	public String getProjectKey() {
		return getStringProperty("projectKey");
	}

	@Override
	public String getCycleId() {
		return getStringProperty("cycleId");
	}
}
