package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TimeRangeType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <>
 * <simpleType name="TimeRangeType">
 * <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 * <enumeration value="TODAY"/>
 * <enumeration value="CURRENT_YEAR"/>
 * <enumeration value="CURRENT_QUARTER"/>
 * <enumeration value="CURRENT_MONTH"/>
 * <enumeration value="CURRENT_WEEK"/>
 * <enumeration value="CURRENT_PERIOD"/>
 * <enumeration value="NEXT_YEAR"/>
 * <enumeration value="NEXT_QUARTER"/>
 * <enumeration value="NEXT_MONTH"/>
 * <enumeration value="NEXT_WEEK"/>
 * <enumeration value="NEXT_PERIOD"/>
 * <enumeration value="PREVIOUS_YEAR"/>
 * <enumeration value="PREVIOUS_QUARTER"/>
 * <enumeration value="PREVIOUS_MONTH"/>
 * <enumeration value="PREVIOUS_WEEK"/>
 * <enumeration value="PREVIOUS_PERIOD"/>
 * <enumeration value="YEAR_TO_DATE"/>
 * <enumeration value="QUARTER_TO_DATE"/>
 * <enumeration value="MOMTH_TO_DATE"/>
 * <enumeration value="WEEK_TO_DATE"/>
 * <enumeration value="PERIOD_TO_DATE"/>
 * </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TimeRangeType")
@XmlEnum
public enum TimeRangeType {

	/**
	 * Each constant's name is its XML text exactly as written, MOMTH_TO_DATE included. Renaming
	 * any constant changes which values are read and written.
	 */
	TODAY, CURRENT_YEAR, CURRENT_QUARTER, CURRENT_MONTH, CURRENT_WEEK, CURRENT_PERIOD, NEXT_YEAR, NEXT_QUARTER, NEXT_MONTH, NEXT_WEEK, NEXT_PERIOD, PREVIOUS_YEAR, PREVIOUS_QUARTER, PREVIOUS_MONTH, PREVIOUS_WEEK, PREVIOUS_PERIOD, YEAR_TO_DATE, QUARTER_TO_DATE, MOMTH_TO_DATE, WEEK_TO_DATE, PERIOD_TO_DATE;

	/**
	 * value() and fromValue both go through name(), so they round-trip.
	 */
	public String value() {
		return name();
	}

	public static TimeRangeType fromValue(String v) {
		// Matching is case-sensitive. Unknown text throws IllegalArgumentException, and null
		// throws NullPointerException.
		return valueOf(v);
	}

}
