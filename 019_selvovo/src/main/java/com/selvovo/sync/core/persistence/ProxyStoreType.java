/*
 * Lists the three kinds of proxy store that a proxy-storage element can name, each tied through
 * JAXB to the lowercase token written in its XML store attribute.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "proxy-store-type")
@XmlEnum
public enum ProxyStoreType {

    @XmlEnumValue("database")
    DATABASE("database"), @XmlEnumValue("attribute")
    ATTRIBUTE("attribute"), @XmlEnumValue("task-relations")
    TASK_RELATIONS("task-relations");
    private final String value;

    ProxyStoreType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares the exact token against each constant, case-sensitively: "attribute" gives
     * ATTRIBUTE, while "Attribute" or null throws IllegalArgumentException with the input as its
     * message.
     */
    public static ProxyStoreType fromValue(String v) {
        for (ProxyStoreType c : ProxyStoreType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
