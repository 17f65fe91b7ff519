/*
 * Maps three lowercase XML strings (data, input, static) to enum constants, and each constant
 * keeps its string for value().
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LinkDataSourceType")
@XmlEnum
public enum LinkDataSourceType {

	@XmlEnumValue("data")
	DATA("data"), @XmlEnumValue("input")
	INPUT("input"), @XmlEnumValue("static")
	STATIC("static");
	private final String value;

	LinkDataSourceType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans all constants with a case-sensitive equals. For example, "input" returns INPUT but
	 * "Input" throws IllegalArgumentException, and a null argument matches nothing and also
	 * throws.
	 */
	public static LinkDataSourceType fromValue(String v) {
		for (LinkDataSourceType c : LinkDataSourceType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
