/*
 * Describes one task attribute: its id, label and AttributeType, the Options it may take, a
 * hasIncoming flag, a read-only flag and the ids of related attributes. It is a plain bean; the
 * three-argument constructor fills id, label and type and leaves everything else unset.
 */
package com.selvovo.htl.server.core;

import java.util.List;
import java.util.Set;

/**
 * Describes one attribute of a task: label, type, options and state.
 */
public class AttributeMetadata {

	private String id;

	private String label;

	private AttributeType attributeType;

	/**
	 * Null until setOptions is called, since neither constructor creates a list, so readers must
	 * allow for a null option list.
	 */
	private List<Option> options;

	/**
	 * Both flags are primitives and start as false under either constructor.
	 */
	private boolean hasIncoming;

	private boolean readOnly;

	private Set<String> relatedAttributeIds;

	public AttributeMetadata() {
	}

	public AttributeMetadata(String id, String label, AttributeType attributeType) {
		this.id = id;
		this.label = label;
		this.attributeType = attributeType;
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

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public boolean isHasIncoming() {
		return hasIncoming;
	}

	public void setHasIncoming(boolean hasIncoming) {
		this.hasIncoming = hasIncoming;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Set<String> getRelatedAttributeIds() {
		return relatedAttributeIds;
	}

	public void setRelatedAttributeIds(Set<String> relatedAttributeIds) {
		this.relatedAttributeIds = relatedAttributeIds;
	}
}
