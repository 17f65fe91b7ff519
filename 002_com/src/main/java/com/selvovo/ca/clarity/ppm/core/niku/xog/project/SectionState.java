package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 *                 If you are referencing a rich text attribute then the 
 *                         value that you provide for this label needs to align
 *                         to the labels displayed in the Nested Section Header
 *                         for the rich text attribute you are referencing. For
 *                         display purposes, you can use Clarity to see what the
 *                         label value should be for the rich text attribute
 *                         through the Object Provider from Attributes Editor.
 * 				
 * 
 * <p>Java class for SectionState.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="SectionState">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="collapsed"/>
 *     &lt;enumeration value="expanded"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SectionState")
@XmlEnum
public enum SectionState {

	@XmlEnumValue("collapsed")
	COLLAPSED("collapsed"), @XmlEnumValue("expanded")
	EXPANDED("expanded");
	private final String value;

	SectionState(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive. "Collapsed", an unknown string or null all end in
	 * IllegalArgumentException carrying the input.
	 */
	public static SectionState fromValue(String v) {
		for (SectionState c : SectionState.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
