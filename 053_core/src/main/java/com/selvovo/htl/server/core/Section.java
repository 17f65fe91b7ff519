/*
 * One section of the task editor layout: an id, a label, the ordered ids of the attributes shown
 * in it, and whether it starts collapsed.
 */
package com.selvovo.htl.server.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the task editor layout: a labelled group of attribute ids.
 */
public class Section {

	private String id;

	private String label;

	/**
	 * Starts as an empty list, so ids can be added through the getter without calling the setter
	 * first; setAttributeIds replaces the whole list.
	 */
	private List<String> attributeIds = new ArrayList<String>();

	private boolean defaultCollapsed;

	public Section() {
	}

	public Section(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<String> getAttributeIds() {
		return attributeIds;
	}

	public void setAttributeIds(List<String> attributeIds) {
		this.attributeIds = attributeIds;
	}

	public boolean isDefaultCollapsed() {
		return defaultCollapsed;
	}

	public void setDefaultCollapsed(boolean defaultCollapsed) {
		this.defaultCollapsed = defaultCollapsed;
	}
}
