/*
 * One selectable choice of an attribute, pairing the value that is stored with the label that is
 * shown and, optionally, the id of an associated attribute.
 */
package com.selvovo.htl.server.core;

/**
 * One choice of an attribute: the value to store and the label to show.
 */
public class Option {

	private String value;

	private String label;

	/**
	 * The two-argument constructor leaves this null; only setAssociatedAttributeId fills it.
	 */
	private String associatedAttributeId;

	public Option() {
	}

	public Option(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAssociatedAttributeId() {
		return associatedAttributeId;
	}

	public void setAssociatedAttributeId(String associatedAttributeId) {
		this.associatedAttributeId = associatedAttributeId;
	}
}
