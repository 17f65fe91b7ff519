/*
 * Maps three lookup scopes to their exact lowercase XML strings, so JAXB reads and writes that
 * text rather than the constant names.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LookupMode")
@XmlEnum
public enum LookupMode {

	@XmlEnumValue("item_only")
	ITEM_ONLY("item_only"), @XmlEnumValue("item_and_descendents")
	ITEM_AND_DESCENDENTS("item_and_descendents"), @XmlEnumValue("item_and_ancestors")
	ITEM_AND_ANCESTORS("item_and_ancestors");
	private final String value;

	LookupMode(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Case-sensitive linear scan; an unknown string, or null, ends in IllegalArgumentException
	 * carrying the input.
	 */
	public static LookupMode fromValue(String v) {
		for (LookupMode c : LookupMode.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
