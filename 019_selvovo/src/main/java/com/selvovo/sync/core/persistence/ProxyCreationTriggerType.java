package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for proxy-creation-trigger-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="proxy-creation-trigger-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="all"/>
 *     &lt;enumeration value="none"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "proxy-creation-trigger-type")
@XmlEnum
public enum ProxyCreationTriggerType {

    /**
     * The XML literals are lowercase, and value() returns them. name() returns the uppercase
     * constant name instead.
     */
    @XmlEnumValue("all")
    ALL("all"), @XmlEnumValue("none")
    NONE("none");

    private final String value;

    ProxyCreationTriggerType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively, so "ALL" or "None" throws. A null input also throws
     * IllegalArgumentException.
     */
    public static ProxyCreationTriggerType fromValue(final String v) {
        for (ProxyCreationTriggerType c : ProxyCreationTriggerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
