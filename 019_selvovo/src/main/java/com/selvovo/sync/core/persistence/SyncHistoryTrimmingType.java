package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for sync-history-trimming-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <P>
 * 
 * <pre>
 * <simpleType name="sync-history-trimming-type">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="delete-up-to-last-success"/>
 *     <enumeration value="delete-all-but-last-x-syncs"/>
 *     <enumeration value="delete-all-but-last-x-days"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "sync-history-trimming-type")
@XmlEnum
public enum SyncHistoryTrimmingType {

    /**
     * These strings are what is written to and read from XML. Renaming a constant keeps existing
     * files readable; changing a string does not.
     */
    @XmlEnumValue("delete-up-to-last-success")
    DELETE_UP_TO_LAST_SUCCESS("delete-up-to-last-success"), @XmlEnumValue("delete-all-but-last-x-syncs")
    DELETE_ALL_BUT_LAST_X_SYNCS("delete-all-but-last-x-syncs"), @XmlEnumValue("delete-all-but-last-x-days")
    DELETE_ALL_BUT_LAST_X_DAYS("delete-all-but-last-x-days");
    private final String value;

    SyncHistoryTrimmingType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML value. An unknown string, or null, throws
     * IllegalArgumentException.
     */
    public static SyncHistoryTrimmingType fromValue(String v) {
        for (SyncHistoryTrimmingType c : SyncHistoryTrimmingType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
