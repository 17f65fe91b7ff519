package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for notification-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="notification-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="Stats"/>
 *     &lt;enumeration value="UsageMetrics"/>
 *     &lt;enumeration value="Error"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "notification-type")
@XmlEnum
public enum NotificationType {

    /**
     * The Java constant names differ from the XML literals. Use value() or fromValue() to convert,
     * not name() or valueOf().
     */
    @XmlEnumValue("Stats")
    STATS("Stats"), @XmlEnumValue("UsageMetrics")
    USAGE_METRICS("UsageMetrics"), @XmlEnumValue("Error")
    ERROR("Error");

    private final String value;

    NotificationType(final String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML literal exactly and case-sensitively, so "error" fails while "Error"
     * succeeds. A null or unknown input throws IllegalArgumentException.
     */
    public static NotificationType fromValue(final String v) {
        for (NotificationType c : NotificationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
