package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TimeLevelType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <>
 * <simpleType name="TimeLevelType">
 * <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 * <enumeration value="TL_YEAR"/>
 * <enumeration value="TL_QUARTER"/>
 * <enumeration value="TL_MONTH"/>
 * <enumeration value="TL_PERIOD"/>
 * <enumeration value="TL_WEEK"/>
 * <enumeration value="TL_DAY"/>
 * </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TimeLevelType")
@XmlEnum
public enum TimeLevelType {

	/**
	 * The XML text is the constant name, so renaming or retyping a constant changes which values
	 * are accepted and written.
	 */
	TL_YEAR, TL_QUARTER, TL_MONTH, TL_PERIOD, TL_WEEK, TL_DAY;

	public String value() {
		return name();
	}

	public static TimeLevelType fromValue(String v) {
		// Unknown text throws IllegalArgumentException, and null throws NullPointerException.
		return valueOf(v);
	}

}
