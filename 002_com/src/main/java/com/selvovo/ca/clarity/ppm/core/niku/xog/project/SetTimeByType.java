package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 						Used to select what method of time setting and costing will be applied.
 * 					
 * 
 * <p>
 * Java class for SetTimeByType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="SetTimeByType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="closest_periods_to_daterange"/>
 *     &lt;enumeration value="rolling_window"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SetTimeByType")
@XmlEnum
public enum SetTimeByType {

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

	/**
	 * The match is case-sensitive. "ROLLING_WINDOW", unknown text or null all throw
	 * IllegalArgumentException with the input as message.
	 */
	public static SetTimeByType fromValue(String v) {
		for (SetTimeByType c : SetTimeByType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
