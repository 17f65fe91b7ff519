/*
 * Enum whose XML value is exactly the constant name. fromValue uses valueOf, so an unknown string
 * throws IllegalArgumentException and null throws NullPointerException.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "investmentTypeCodeType")
@XmlEnum
public enum InvestmentTypeCodeType {

	SRM_PROJECTS, INV_ASSET, INV_APPLICATION, INV_PRODUCT, INV_SERVICE, INV_OTHER;

	public String value() {
		return name();
	}

	public static InvestmentTypeCodeType fromValue(String v) {
		return valueOf(v);
	}

}
