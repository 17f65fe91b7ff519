package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SetTimeByType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <>
 * <simpleType name="SetTimeByType">
 * <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 * <enumeration value="closest_periods_to_daterange"/>
 * <enumeration value="rolling_window"/>
 * </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SetTimeByType")
@XmlEnum
public enum SetTimeByType {

	/**
	 * The XML text differs from the constant name, so each constant carries its own string.
	 * Renaming a constant leaves the XML unchanged.
	 */
	@XmlEnumValue("closest_periods_to_daterange")
	CLOSEST_PERIODS_TO_DATERANGE("closest_periods_to_daterange"), @XmlEnumValue("rolling_window")
	ROLLING_WINDOW("rolling_window");
	private final String value;

	SetTimeByType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static SetTimeByType fromValue(String v) {
		for (SetTimeByType c : SetTimeByType.values()) {
			// Matching is exact and case-sensitive. An unknown value, or null, throws
			// IllegalArgumentException with that value as its message.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
