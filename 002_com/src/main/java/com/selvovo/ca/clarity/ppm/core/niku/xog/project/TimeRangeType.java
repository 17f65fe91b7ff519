/*
 * Maps the XML time range enumeration to Java constants, with each constant's name used as its XML
 * text for both reading and writing.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * enumeration type to describe period of time range.
 * 
 * 
 * <p>
 * Java class for TimeRangeType.
 * 
 */
@XmlType(name = "TimeRangeType")
@XmlEnum
public enum TimeRangeType {

    /**
     * The constant names are the XML values, so renaming one changes what is read and written.
     */
    TODAY, CURRENT_YEAR, CURRENT_QUARTER, CURRENT_MONTH, CURRENT_WEEK, CURRENT_PERIOD, NEXT_YEAR, NEXT_QUARTER, NEXT_MONTH, NEXT_WEEK, NEXT_PERIOD, PREVIOUS_YEAR, PREVIOUS_QUARTER, PREVIOUS_MONTH, PREVIOUS_WEEK, PREVIOUS_PERIOD, YEAR_TO_DATE, QUARTER_TO_DATE, MOMTH_TO_DATE, WEEK_TO_DATE, PERIOD_TO_DATE;

    public String value() {
        return name();
    }

    public static TimeRangeType fromValue(String v) {
        // Matching is exact and case-sensitive; unknown text throws IllegalArgumentException and
        // null throws NullPointerException.
        return valueOf(v);
    }

}
