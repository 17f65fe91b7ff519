/*
 * OBS add options bound to lowercase underscore tokens through XmlEnumValue. Each constant also
 * stores its token, so value() and fromValue can convert text without going through JAXB.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ObsAddOptionType")
@XmlEnum
public enum ObsAddOptionType {

    @XmlEnumValue("selected_unit_only")
    SELECTED_UNIT_ONLY("selected_unit_only"),
    @XmlEnumValue("selected_unit_and_below")
    SELECTED_UNIT_AND_BELOW("selected_unit_and_below"),
    @XmlEnumValue("selected_unit_and_above")
    SELECTED_UNIT_AND_ABOVE("selected_unit_and_above"),
    @XmlEnumValue("specific_units")
    SPECIFIC_UNITS("specific_units"),
    @XmlEnumValue("subunits_of_specific_units")
    SUBUNITS_OF_SPECIFIC_UNITS("subunits_of_specific_units"),
    @XmlEnumValue("all_units_within_level")
    ALL_UNITS_WITHIN_LEVEL("all_units_within_level");
    /**
     * Must equal the XmlEnumValue text of the same constant, or manual and JAXB conversions will
     * diverge.
     */
    private final String value;

    ObsAddOptionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match over all six constants. For example, "specific_units" gives
     * SPECIFIC_UNITS, while "SPECIFIC_UNITS" or null falls through to the
     * IllegalArgumentException.
     */
    public static ObsAddOptionType fromValue(String v) {
        for (ObsAddOptionType c : ObsAddOptionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
