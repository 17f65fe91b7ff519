package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ObsAddOptionType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ObsAddOptionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="selected_unit_only"/>
 *     &lt;enumeration value="selected_unit_and_below"/>
 *     &lt;enumeration value="selected_unit_and_above"/>
 *     &lt;enumeration value="specific_units"/>
 *     &lt;enumeration value="subunits_of_specific_units"/>
 *     &lt;enumeration value="all_units_within_level"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ObsAddOptionType")
@XmlEnum
public enum ObsAddOptionType {

	/**
	 * The lower-case text in each annotation is what appears in XML. The constructor argument must
	 * repeat it exactly so that value() and fromValue agree.
	 */
	@XmlEnumValue("selected_unit_only")
	SELECTED_UNIT_ONLY("selected_unit_only"),
	@XmlEnumValue("selected_unit_and_below")
	SELECTED_UNIT_AND_BELOW("selected_unit_and_below"),
	@XmlEnumValue("selected_unit_and_above")
	SELECTED_UNIT_AND_ABOVE("selected_unit_and_above"),
	@XmlEnumValue("specific_units")
	SPECIFIC_UNITS("specific_units"),
	@XmlEnumValue("subunits_of_specific_units")
	SUBUNITS_OF_SPECIFIC_UNITS("subunits_of_specific_units"),
	@XmlEnumValue("all_units_within_level")
	ALL_UNITS_WITHIN_LEVEL("all_units_within_level");
	private final String value;

	ObsAddOptionType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Linear, case-sensitive scan over the constants. Unknown text throws IllegalArgumentException
	 * carrying that text, and null throws IllegalArgumentException rather than
	 * NullPointerException.
	 */
	public static ObsAddOptionType fromValue(String v) {
		for (ObsAddOptionType c : ObsAddOptionType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
