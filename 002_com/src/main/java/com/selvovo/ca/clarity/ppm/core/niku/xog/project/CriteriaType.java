package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for criteriaType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="criteriaType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="OR"/>
 *     &lt;enumeration value="EQUALS"/>
 *     &lt;enumeration value="BETWEEN"/>
 *     &lt;enumeration value="BEFORE"/>
 *     &lt;enumeration value="AFTER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "criteriaType")
@XmlEnum
public enum CriteriaType {

    OR,
    EQUALS,
    BETWEEN,
    BEFORE,
    AFTER;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive, so "or" throws IllegalArgumentException. A null value throws
     * NullPointerException.
     */
    public static CriteriaType fromValue(String v) {
        return valueOf(v);
    }

}
