/*
 * Four modes whose XML text is the constant name itself. fromValue uses valueOf, so an unknown
 * name throws IllegalArgumentException and null throws NullPointerException.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OBSRightMode")
@XmlEnum
public enum OBSRightMode {

	OBS_UNIT_ONLY, OBS_UNIT_AND_CHILDREN, OBS_UNIT_CHILD_AND_ANCESTORS, OBS_UNIT_AND_ANCESTORS;

	public String value() {
		return name();
	}

	public static OBSRightMode fromValue(String v) {
		return valueOf(v);
	}

}
