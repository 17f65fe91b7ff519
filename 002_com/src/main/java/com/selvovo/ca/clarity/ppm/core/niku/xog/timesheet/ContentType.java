package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for contentType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="contentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="job_definition"/>
 *     &lt;enumeration value="menu"/>
 *     &lt;enumeration value="page"/>
 *     &lt;enumeration value="lookup"/>
 *     &lt;enumeration value="query"/>
 *     &lt;enumeration value="view"/>
 *     &lt;enumeration value="process"/>
 *     &lt;enumeration value="object"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "contentType")
@XmlEnum
public enum ContentType {

    @XmlEnumValue("job_definition")
    JOB_DEFINITION("job_definition"),
    @XmlEnumValue("menu")
    MENU("menu"),
    @XmlEnumValue("page")
    PAGE("page"),
    @XmlEnumValue("lookup")
    LOOKUP("lookup"),
    @XmlEnumValue("query")
    QUERY("query"),
    @XmlEnumValue("view")
    VIEW("view"),
    @XmlEnumValue("process")
    PROCESS("process"),
    @XmlEnumValue("object")
    OBJECT("object");
    private final String value;

    ContentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the schema literal, for example "job_definition" gives
     * JOB_DEFINITION. Unknown or null input throws IllegalArgumentException.
     */
    public static ContentType fromValue(String v) {
        for (ContentType c : ContentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
