/*
 * Four OBS right modes bound to XML by their constant names. value() returns name() and fromValue
 * calls valueOf, with no separate token strings.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OBSRightMode")
@XmlEnum
public enum OBSRightMode {

    OBS_UNIT_ONLY,
    OBS_UNIT_AND_CHILDREN,
    OBS_UNIT_CHILD_AND_ANCESTORS,
    OBS_UNIT_AND_ANCESTORS;

    public String value() {
        return name();
    }

    /**
     * valueOf is case sensitive. It throws IllegalArgumentException for unknown text and
     * NullPointerException for null.
     */
    public static OBSRightMode fromValue(String v) {
        return valueOf(v);
    }

}
