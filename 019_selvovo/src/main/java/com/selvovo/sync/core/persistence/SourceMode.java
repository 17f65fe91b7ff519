package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for source-mode.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <P>
 * 
 * <pre>
 * <simpleType name="source-mode">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="queries"/>
 *     <enumeration value="task"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "source-mode")
@XmlEnum
public enum SourceMode {

    /**
     * Each XmlEnumValue string must match the constructor value, so that JAXB and fromValue map
     * the same text to the same constant.
     */
    @XmlEnumValue("queries")
    QUERIES("queries"), @XmlEnumValue("task")
    TASK("task");
    private final String value;

    SourceMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML value. An unknown string, or null, throws
     * IllegalArgumentException.
     */
    public static SourceMode fromValue(String v) {
        for (SourceMode c : SourceMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
