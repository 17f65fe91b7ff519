/*
 * Lists the time levels, from year down to day, that JAXB reads and writes as their exact constant
 * names.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TimeLevelType")
@XmlEnum
public enum TimeLevelType {

    TL_YEAR, TL_QUARTER, TL_MONTH, TL_PERIOD, TL_WEEK, TL_DAY;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased strings make valueOf throw IllegalArgumentException, and null
     * makes it throw NullPointerException.
     */
    public static TimeLevelType fromValue(String v) {
        return valueOf(v);
    }

}
