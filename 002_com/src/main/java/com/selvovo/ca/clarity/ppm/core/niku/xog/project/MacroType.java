/*
 * Lists macro tokens, mostly date anchors (start or end of the current, previous or next week,
 * month, quarter, year or period) plus user, session, locale and timestamp values. Each constant
 * is bound to the exact string JAXB writes and reads. value() and fromValue() convert between a
 * constant and that string, so code outside JAXB uses the same mapping.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MacroType")
@XmlEnum
public enum MacroType {

	@XmlEnumValue("date_timestamp")
	DATE_TIMESTAMP("date_timestamp"), @XmlEnumValue("date_today")
	DATE_TODAY("date_today"), @XmlEnumValue("date_yesterday")
	DATE_YESTERDAY("date_yesterday"), @XmlEnumValue("date_tomorrow")
	DATE_TOMORROW("date_tomorrow"), @XmlEnumValue("date_startofcurrentyear")
	DATE_STARTOFCURRENTYEAR("date_startofcurrentyear"), @XmlEnumValue("date_startofcurrentquarter")
	DATE_STARTOFCURRENTQUARTER("date_startofcurrentquarter"), @XmlEnumValue("date_startofcurrentmonth")
	DATE_STARTOFCURRENTMONTH("date_startofcurrentmonth"), @XmlEnumValue("date_startofcurrentweek")
	DATE_STARTOFCURRENTWEEK("date_startofcurrentweek"), @XmlEnumValue("date_startofpreviousyear")
	DATE_STARTOFPREVIOUSYEAR("date_startofpreviousyear"), @XmlEnumValue("date_startofpreviousquarter")
	DATE_STARTOFPREVIOUSQUARTER("date_startofpreviousquarter"), @XmlEnumValue("date_startofpreviousmonth")
	DATE_STARTOFPREVIOUSMONTH("date_startofpreviousmonth"), @XmlEnumValue("date_startofpreviousweek")
	DATE_STARTOFPREVIOUSWEEK("date_startofpreviousweek"), @XmlEnumValue("date_startofnextyear")
	DATE_STARTOFNEXTYEAR("date_startofnextyear"), @XmlEnumValue("date_startofnextquarter")
	DATE_STARTOFNEXTQUARTER("date_startofnextquarter"), @XmlEnumValue("date_startofnextmonth")
	DATE_STARTOFNEXTMONTH("date_startofnextmonth"), @XmlEnumValue("date_startofnextweek")
	DATE_STARTOFNEXTWEEK("date_startofnextweek"), @XmlEnumValue("date_endofcurrentyear")
	DATE_ENDOFCURRENTYEAR("date_endofcurrentyear"), @XmlEnumValue("date_endofcurrentquarter")
	DATE_ENDOFCURRENTQUARTER("date_endofcurrentquarter"), @XmlEnumValue("date_endofcurrentmonth")
	DATE_ENDOFCURRENTMONTH("date_endofcurrentmonth"), @XmlEnumValue("date_endofcurrentweek")
	DATE_ENDOFCURRENTWEEK("date_endofcurrentweek"), @XmlEnumValue("date_endofpreviousyear")
	DATE_ENDOFPREVIOUSYEAR("date_endofpreviousyear"), @XmlEnumValue("date_endofpreviousquarter")
	DATE_ENDOFPREVIOUSQUARTER("date_endofpreviousquarter"), @XmlEnumValue("date_endofpreviousmonth")
	DATE_ENDOFPREVIOUSMONTH("date_endofpreviousmonth"), @XmlEnumValue("date_endofpreviousweek")
	DATE_ENDOFPREVIOUSWEEK("date_endofpreviousweek"), @XmlEnumValue("date_endofnextyear")
	DATE_ENDOFNEXTYEAR("date_endofnextyear"), @XmlEnumValue("date_endofnextquarter")
	DATE_ENDOFNEXTQUARTER("date_endofnextquarter"), @XmlEnumValue("date_endofnextmonth")
	DATE_ENDOFNEXTMONTH("date_endofnextmonth"), @XmlEnumValue("date_endofnextweek")
	DATE_ENDOFNEXTWEEK("date_endofnextweek"), @XmlEnumValue("date_startofcurrentperiod")
	DATE_STARTOFCURRENTPERIOD("date_startofcurrentperiod"), @XmlEnumValue("date_startofpreviousperiod")
	DATE_STARTOFPREVIOUSPERIOD("date_startofpreviousperiod"), @XmlEnumValue("date_startofnextperiod")
	DATE_STARTOFNEXTPERIOD("date_startofnextperiod"), @XmlEnumValue("date_endofcurrentperiod")
	DATE_ENDOFCURRENTPERIOD("date_endofcurrentperiod"), @XmlEnumValue("date_endofpreviousperiod")
	DATE_ENDOFPREVIOUSPERIOD("date_endofpreviousperiod"), @XmlEnumValue("date_endofnextperiod")
	DATE_ENDOFNEXTPERIOD("date_endofnextperiod"), @XmlEnumValue("userId")
	USER_ID("userId"), @XmlEnumValue("language")
	LANGUAGE("language"), @XmlEnumValue("locale")
	LOCALE("locale"), @XmlEnumValue("sessionId")
	SESSION_ID("sessionId"), @XmlEnumValue("userName")
	USER_NAME("userName"), @XmlEnumValue("timestamp")
	TIMESTAMP("timestamp");
	/**
	 * Holds the wire string. Three constants map to camelCase strings, for example USER_ID to
	 * "userId", so name() cannot stand in for this field as it does in OBSRightMode.
	 */
	private final String value;

	MacroType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans values() in declaration order and compares with equals, so matching is exact and
	 * case-sensitive: "date_today" yields DATE_TODAY, while "DATE_TODAY" or "userid" match
	 * nothing.
	 */
	public static MacroType fromValue(String v) {
		for (MacroType c : MacroType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Reached for any unmatched string. For null, c.value.equals(null) is false for every
		// constant, so null also lands here, with a null message, instead of causing a
		// NullPointerException.
		throw new IllegalArgumentException(v);
	}

}
