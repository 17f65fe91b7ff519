/*
 * Lists the two query kinds, changes and initialization, each tied through JAXB to the token
 * written in a query element's name attribute.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "query-type")
@XmlEnum
public enum QueryType {

    @XmlEnumValue("changes")
    CHANGES("changes"), @XmlEnumValue("initialization")
    INITIALIZATION("initialization");
    private final String value;

    QueryType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Does an exact, case-sensitive match against each constant; an unknown or null token throws
     * IllegalArgumentException carrying that token.
     */
    public static QueryType fromValue(String v) {
        for (QueryType c : QueryType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
