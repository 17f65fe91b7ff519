/*
 * Lists investment type codes whose XML strings are the constant names themselves, because no
 * XmlEnumValue is given.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "investmentTypeCodeType")
@XmlEnum
public enum InvestmentTypeCodeType {

    SRM_PROJECTS,
    INV_ASSET,
    INV_APPLICATION,
    INV_PRODUCT,
    INV_SERVICE,
    INV_OTHER;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf: an unknown name throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static InvestmentTypeCodeType fromValue(String v) {
        return valueOf(v);
    }

}
