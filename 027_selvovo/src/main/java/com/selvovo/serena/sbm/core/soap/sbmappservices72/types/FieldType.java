/*
 * Lists the field kinds the application service reports, and maps each XML literal to a constant
 * through @XmlEnumValue.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type FieldType (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "FieldType")
@XmlEnum
public enum FieldType {

    /**
     * JAXB matches on these annotation strings when reading and writing XML, not on value() or
     * fromValue().
     */
    @XmlEnumValue("FLDTYPE-UNKNOWN")
    FLDTYPE_UNKNOWN,
    @XmlEnumValue("FLDTYPE-NUMERIC")
    FLDTYPE_NUMERIC,
    @XmlEnumValue("FLDTYPE-TEXT")
    FLDTYPE_TEXT,
    @XmlEnumValue("FLDTYPE-DATETIME")
    FLDTYPE_DATETIME,
    @XmlEnumValue("FLDTYPE-SELECTION")
    FLDTYPE_SELECTION,
    @XmlEnumValue("FLDTYPE-BINARY")
    FLDTYPE_BINARY,
    @XmlEnumValue("FLDTYPE-STATE")
    FLDTYPE_STATE,
    @XmlEnumValue("FLDTYPE-USER")
    FLDTYPE_USER,
    @XmlEnumValue("FLDTYPE-PROJECT")
    FLDTYPE_PROJECT,
    @XmlEnumValue("FLDTYPE-SUMMATION")
    FLDTYPE_SUMMATION,
    @XmlEnumValue("FLDTYPE-MULTIPLE-SELECTION")
    FLDTYPE_MULTIPLE_SELECTION,
    @XmlEnumValue("FLDTYPE-CONTACT")
    FLDTYPE_CONTACT,
    @XmlEnumValue("FLDTYPE-INCIDENT")
    FLDTYPE_INCIDENT,
    @XmlEnumValue("FLDTYPE-FOLDER")
    FLDTYPE_FOLDER,
    @XmlEnumValue("FLDTYPE-RELATIONAL")
    FLDTYPE_RELATIONAL,
    @XmlEnumValue("FLDTYPE-SUBRELATIONAL")
    FLDTYPE_SUBRELATIONAL,
    @XmlEnumValue("FLDTYPE-SYSTEM")
    FLDTYPE_SYSTEM,
    @XmlEnumValue("FLDTYPE-MULTIPLE-RELATIONAL")
    FLDTYPE_MULTIPLE_RELATIONAL,
    @XmlEnumValue("FLDTYPE-MULTIPLE-USERGROUP")
    FLDTYPE_MULTIPLE_USERGROUP;

    /**
     * Rebuilds the XML literal from the constant name by turning underscores into hyphens, so
     * FLDTYPE_MULTIPLE_SELECTION gives FLDTYPE-MULTIPLE-SELECTION. This works because every
     * literal above equals its constant name with that swap.
     */
    public String value() {
        return name().replace('_', '-');
    }

    /**
     * Reverses value(): FLDTYPE-TEXT becomes FLDTYPE_TEXT, which valueOf then looks up. An unknown
     * literal throws IllegalArgumentException, and a null argument throws NullPointerException.
     */
    public static FieldType fromValue(String v) {
        return valueOf(v.replace('-', '_'));
    }
}
