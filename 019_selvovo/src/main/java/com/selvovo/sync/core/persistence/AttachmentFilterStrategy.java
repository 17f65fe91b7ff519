/*
 * Maps the XML values ignore and error to constants; fromValue does the reverse lookup by exact,
 * case-sensitive match.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attachment-filter-strategy")
@XmlEnum
public enum AttachmentFilterStrategy {

    @XmlEnumValue("ignore")
    IGNORE("ignore"), @XmlEnumValue("error")
    ERROR("error");
    private final String value;

    AttachmentFilterStrategy(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static AttachmentFilterStrategy fromValue(String v) {
        for (AttachmentFilterStrategy c : AttachmentFilterStrategy.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Text such as "Ignore" or null matches nothing and ends up here.
        throw new IllegalArgumentException(v);
    }

}
