/*
 * Object instance categories bound to XML by constant name. value() returns name() and fromValue
 * calls valueOf, so the XML text must equal a constant such as INV_ASSET exactly.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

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

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased text throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static ObjectInstanceType fromValue(String v) {
        return valueOf(v);
    }

}
