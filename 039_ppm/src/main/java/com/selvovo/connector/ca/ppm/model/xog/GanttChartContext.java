/*
 * Holds the outline level of a Gantt item, plus optional links by external id to its parent, its
 * preceding sibling and its first child, and whether it has children. The outline level is fixed
 * at construction. The other values start as null and are set through setters that return this, so
 * calls can be chained.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

public class GanttChartContext {
	private final @Nullable String ganttOutlineLevel;
	private @Nullable String parentExternalId;
	private @Nullable String nextSiblingOfExternalId;
	private @Nullable String firstChildOfExternalId;
	private @Nullable Boolean hasChildren;

	public GanttChartContext(String ganttOutlineLevel) {
		this.ganttOutlineLevel = ganttOutlineLevel;
	}

	public String getGanttOutlineLevel() {
		return Preconditions.checkNotNull(ganttOutlineLevel);
	}

	public @Nullable String getParentExternalId() {
		return parentExternalId;
	}

	public @Nullable String getNextSiblingOfExternalId() {
		return nextSiblingOfExternalId;
	}

	public @Nullable String getFirstChildOfExternalId() {
		return firstChildOfExternalId;
	}

	/**
	 * Returns the boxed value, so null means the flag was never set, which is different from
	 * false.
	 */
	public @Nullable Boolean hasChildren() {
		return hasChildren;
	}

	public GanttChartContext setHasChildren(Boolean hasChildren) {
		this.hasChildren = hasChildren;
		return this;
	}

	public GanttChartContext setParentExternalId(String parentExternalId) {
		this.parentExternalId = parentExternalId;
		return this;
	}

	public GanttChartContext setNextSiblingOfExternalId(String externalId) {
		this.nextSiblingOfExternalId = externalId;
		return this;
	}

	public GanttChartContext setFirstChildOfExternalId(String ganttObjectRef) {
		this.firstChildOfExternalId = ganttObjectRef;
		return this;
	}

}
