package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for objectInstanceType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="objectInstanceType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SYSTEM"/>
 *     &lt;enumeration value="PMA_PORTFOLIO"/>
 *     &lt;enumeration value="SRM_PROJECTS"/>
 *     &lt;enumeration value="SRM_RESOURCES"/>
 *     &lt;enumeration value="INV_ASSET"/>
 *     &lt;enumeration value="INV_APPLICATION"/>
 *     &lt;enumeration value="INV_PRODUCT"/>
 *     &lt;enumeration value="INV_SERVICE"/>
 *     &lt;enumeration value="INV_OTHER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "objectInstanceType")
@XmlEnum
public enum ObjectInstanceType {

	SYSTEM,
	PMA_PORTFOLIO,
	SRM_PROJECTS,
	SRM_RESOURCES,
	INV_ASSET,
	INV_APPLICATION,
	INV_PRODUCT,
	INV_SERVICE,
	INV_OTHER;

	/**
	 * Each constant's name is its XML text. Renaming a constant changes the value written and the
	 * value accepted.
	 */
	public String value() {
		return name();
	}

	/**
	 * valueOf is exact and case-sensitive. Unknown text throws IllegalArgumentException, and null
	 * throws NullPointerException.
	 */
	public static ObjectInstanceType fromValue(String v) {
		return valueOf(v);
	}

}
