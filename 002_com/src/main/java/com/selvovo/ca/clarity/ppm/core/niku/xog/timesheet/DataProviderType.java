package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataProviderType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DataProviderType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="nsql"/>
 *     &lt;enumeration value="object"/>
 *     &lt;enumeration value="system"/>
 *     &lt;enumeration value="odfclass"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DataProviderType")
@XmlEnum
public enum DataProviderType {

    /**
     * As in the other enums, each annotation on a line applies to the constant that follows it.
     * For example, "system" binds SYSTEM.
     */
    @XmlEnumValue("nsql")
    NSQL("nsql"), @XmlEnumValue("object")
    OBJECT("object"), @XmlEnumValue("system")
    SYSTEM("system"), @XmlEnumValue("odfclass")
    ODFCLASS("odfclass");
    private final String value;

    DataProviderType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. Unknown or null input throws IllegalArgumentException.
     */
    public static DataProviderType fromValue(String v) {
        for (DataProviderType c : DataProviderType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
