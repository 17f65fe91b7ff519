/*
 * Enumerates the widget kinds allowed in the XML, each constant carrying the exact string given in
 * its XmlEnumValue. value() and fromValue convert between constant and string by hand.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ExtendedWidgetType")
@XmlEnum
public enum ExtendedWidgetType {

    @XmlEnumValue("icon")
    ICON("icon"),
    @XmlEnumValue("text")
    TEXT("text"),
    @XmlEnumValue("description")
    DESCRIPTION("description"),
    @XmlEnumValue("icondescription")
    ICONDESCRIPTION("icondescription"),
    @XmlEnumValue("mappinglookup")
    MAPPINGLOOKUP("mappinglookup"),
    @XmlEnumValue("colorlookup")
    COLORLOOKUP("colorlookup"),
    @XmlEnumValue("dependentLookup")
    DEPENDENT_LOOKUP("dependentLookup"),
    @XmlEnumValue("browsearea")
    BROWSEAREA("browsearea"),
    @XmlEnumValue("url")
    URL("url"),
    @XmlEnumValue("localizable")
    LOCALIZABLE("localizable"),
    @XmlEnumValue("tsvStartEnd")
    TSV_START_END("tsvStartEnd"),
    @XmlEnumValue("tsvDefVal")
    TSV_DEF_VAL("tsvDefVal"),
    @XmlEnumValue("tsvDefSegs")
    TSV_DEF_SEGS("tsvDefSegs"),
    /**
     * Combined forms are separate constants, not flags, so "tsvStartEndtsvDefVal" maps only to
     * this constant.
     */
    @XmlEnumValue("tsvStartEndtsvDefVal")
    TSV_START_ENDTSV_DEF_VAL("tsvStartEndtsvDefVal"),
    @XmlEnumValue("tsvStartEndtsvDefSegs")
    TSV_START_ENDTSV_DEF_SEGS("tsvStartEndtsvDefSegs"),
    @XmlEnumValue("tsvStartEndtsvDefValtsvDefSegs")
    TSV_START_ENDTSV_DEF_VALTSV_DEF_SEGS("tsvStartEndtsvDefValtsvDefSegs"),
    @XmlEnumValue("tsvDefValtsvDefSegs")
    TSV_DEF_VALTSV_DEF_SEGS("tsvDefValtsvDefSegs");
    private final String value;

    ExtendedWidgetType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant and compares its stored string with equals, so matching is exact and
     * case-sensitive: "tsvDefVal" gives TSV_DEF_VAL, while "TSVDEFVAL" or null finds nothing and
     * throws IllegalArgumentException carrying the input.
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
