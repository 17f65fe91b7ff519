package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WidgetType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="WidgetType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="hidden"/>
 *     &lt;enumeration value="checkbox"/>
 *     &lt;enumeration value="select"/>
 *     &lt;enumeration value="text"/>
 *     &lt;enumeration value="textarea"/>
 *     &lt;enumeration value="datepicker"/>
 *     &lt;enumeration value="relativedate"/>
 *     &lt;enumeration value="relativetimeperiod"/>
 *     &lt;enumeration value="datetime"/>
 *     &lt;enumeration value="browse"/>
 *     &lt;enumeration value="daterange"/>
 *     &lt;enumeration value="numericrange"/>
 *     &lt;enumeration value="textexact"/>
 *     &lt;enumeration value="numeric"/>
 *     &lt;enumeration value="icon"/>
 *     &lt;enumeration value="stoplight"/>
 *     &lt;enumeration value="datetext"/>
 *     &lt;enumeration value="datetimetext"/>
 *     &lt;enumeration value="progressBar"/>
 *     &lt;enumeration value="attachment"/>
 *     &lt;enumeration value="clob"/>
 *     &lt;enumeration value="tsv"/>
 *     &lt;enumeration value="custom"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "WidgetType")
@XmlEnum
public enum WidgetType {

	/**
	 * Each constant's XmlEnumValue drives JAXB, while the value field backs value() and
	 * fromValue(); the two must stay identical. The wire text is not always the lower-cased name:
	 * PROGRESS_BAR is "progressBar".
	 */
	@XmlEnumValue("hidden")
	HIDDEN("hidden"), @XmlEnumValue("checkbox")
	CHECKBOX("checkbox"), @XmlEnumValue("select")
	SELECT("select"), @XmlEnumValue("text")
	TEXT("text"), @XmlEnumValue("textarea")
	TEXTAREA("textarea"), @XmlEnumValue("datepicker")
	DATEPICKER("datepicker"), @XmlEnumValue("relativedate")
	RELATIVEDATE("relativedate"), @XmlEnumValue("relativetimeperiod")
	RELATIVETIMEPERIOD("relativetimeperiod"), @XmlEnumValue("datetime")
	DATETIME("datetime"), @XmlEnumValue("browse")
	BROWSE("browse"), @XmlEnumValue("daterange")
	DATERANGE("daterange"), @XmlEnumValue("numericrange")
	NUMERICRANGE("numericrange"), @XmlEnumValue("textexact")
	TEXTEXACT("textexact"), @XmlEnumValue("numeric")
	NUMERIC("numeric"), @XmlEnumValue("icon")
	ICON("icon"), @XmlEnumValue("stoplight")
	STOPLIGHT("stoplight"), @XmlEnumValue("datetext")
	DATETEXT("datetext"), @XmlEnumValue("datetimetext")
	DATETIMETEXT("datetimetext"), @XmlEnumValue("progressBar")
	PROGRESS_BAR("progressBar"), @XmlEnumValue("attachment")
	ATTACHMENT("attachment"), @XmlEnumValue("clob")
	CLOB("clob"), @XmlEnumValue("tsv")
	TSV("tsv"), @XmlEnumValue("custom")
	CUSTOM("custom");
	private final String value;

	WidgetType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive, so "ProgressBar" or "TEXT" is rejected. Null or any
	 * unknown text throws IllegalArgumentException (with a null message for null) instead of
	 * returning null.
	 */
	public static WidgetType fromValue(String v) {
		for (WidgetType c : WidgetType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
