/*
 * Holds one value of a field in the urn:sbmappservices72 XML as an internal value and a display
 * value, either of which may be null.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "value", namespace = "urn:sbmappservices72")
public class SbmFieldValue {
	@XmlElement(name = "internalValue", namespace = "urn:sbmappservices72")
	@Nullable
	private String internalValue;

	@XmlElement(name = "displayValue", namespace = "urn:sbmappservices72")
	@Nullable
	private String displayValue;

	/**
	 * Sets only the internal value, so the display value stays null. The no-argument constructor
	 * leaves both null, and SbmExtendedField uses such an empty value as its placeholder.
	 */
	public SbmFieldValue(String value) {
		this.internalValue = value;
	}

	public SbmFieldValue() {

	}

	@Nullable
	public String getInternalValue() {
		return internalValue;
	}

	@Nullable
	public String getDisplayValue() {
		return displayValue;
	}
}
