package com.selvovo.internal.server.oslc.adapter.core.service.web.domain;

/**
 * One labelled attribute value of a preview table row.
 */
public class AttributeValueHolder {
	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
