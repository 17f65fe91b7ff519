package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExtendedWidgetType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ExtendedWidgetType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="icon"/>
 *     &lt;enumeration value="text"/>
 *     &lt;enumeration value="description"/>
 *     &lt;enumeration value="icondescription"/>
 *     &lt;enumeration value="mappinglookup"/>
 *     &lt;enumeration value="colorlookup"/>
 *     &lt;enumeration value="dependentLookup"/>
 *     &lt;enumeration value="browsearea"/>
 *     &lt;enumeration value="url"/>
 *     &lt;enumeration value="localizable"/>
 *     &lt;enumeration value="tsvStartEnd"/>
 *     &lt;enumeration value="tsvDefVal"/>
 *     &lt;enumeration value="tsvDefSegs"/>
 *     &lt;enumeration value="tsvStartEndtsvDefVal"/>
 *     &lt;enumeration value="tsvStartEndtsvDefSegs"/>
 *     &lt;enumeration value="tsvStartEndtsvDefValtsvDefSegs"/>
 *     &lt;enumeration value="tsvDefValtsvDefSegs"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ExtendedWidgetType")
@XmlEnum
public enum ExtendedWidgetType {

	@XmlEnumValue("icon")
	ICON("icon"), @XmlEnumValue("text")
	TEXT("text"), @XmlEnumValue("description")
	DESCRIPTION("description"), @XmlEnumValue("icondescription")
	ICONDESCRIPTION("icondescription"), @XmlEnumValue("mappinglookup")
	MAPPINGLOOKUP("mappinglookup"), @XmlEnumValue("colorlookup")
	COLORLOOKUP("colorlookup"), @XmlEnumValue("dependentLookup")
	DEPENDENT_LOOKUP("dependentLookup"), @XmlEnumValue("browsearea")
	BROWSEAREA("browsearea"), @XmlEnumValue("url")
	URL("url"), @XmlEnumValue("localizable")
	LOCALIZABLE("localizable"), @XmlEnumValue("tsvStartEnd")
	TSV_START_END("tsvStartEnd"), @XmlEnumValue("tsvDefVal")
	TSV_DEF_VAL("tsvDefVal"), @XmlEnumValue("tsvDefSegs")
	TSV_DEF_SEGS("tsvDefSegs"), @XmlEnumValue("tsvStartEndtsvDefVal")
	TSV_START_ENDTSV_DEF_VAL("tsvStartEndtsvDefVal"), @XmlEnumValue("tsvStartEndtsvDefSegs")
	TSV_START_ENDTSV_DEF_SEGS("tsvStartEndtsvDefSegs"), @XmlEnumValue("tsvStartEndtsvDefValtsvDefSegs")
	TSV_START_ENDTSV_DEF_VALTSV_DEF_SEGS("tsvStartEndtsvDefValtsvDefSegs"), @XmlEnumValue("tsvDefValtsvDefSegs")
	TSV_DEF_VALTSV_DEF_SEGS("tsvDefValtsvDefSegs");
	private final String value;

	ExtendedWidgetType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is a linear, case-sensitive equals: "dependentLookup" matches, but
	 * "dependentlookup" does not. Any unmatched input throws IllegalArgumentException with the
	 * input as its message. A null input matches nothing, so it throws too.
	 */
	public static ExtendedWidgetType fromValue(String v) {
		for (ExtendedWidgetType c : ExtendedWidgetType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
