/*
 * Enumerates the three allowed dataSource strings, data, input and static, with each constant
 * storing the exact lowercase string used in the XML.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LinkDataSourceType")
@XmlEnum
public enum LinkDataSourceType {

    @XmlEnumValue("data")
    DATA("data"),
    @XmlEnumValue("input")
    INPUT("input"),
    @XmlEnumValue("static")
    STATIC("static");
    private final String value;

    LinkDataSourceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive scan: "static" gives STATIC, while "Static" or null throws
     * IllegalArgumentException.
     */
    public static LinkDataSourceType fromValue(String v) {
        for (LinkDataSourceType c: LinkDataSourceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
