/*
 * Converts a data type to and from its XML text. Both directions use the Java constant name
 * exactly as written.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The data type of an attribute.
 */
@XmlType(name = "dataTypeType")
@XmlEnum
public enum DataTypeType {

    ;

    public String value() {
        return name();
    }

    public static DataTypeType fromValue(String v) {
        return valueOf(v);
    }

}
