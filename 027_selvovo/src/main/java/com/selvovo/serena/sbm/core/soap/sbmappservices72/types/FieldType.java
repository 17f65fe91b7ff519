package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type FieldType (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "FieldType")
@XmlEnum
public enum FieldType {

    FLDTYPE_UNKNOWN,
    FLDTYPE_NUMERIC,
    FLDTYPE_TEXT,
    FLDTYPE_DATETIME,
    FLDTYPE_SELECTION,
    FLDTYPE_BINARY,
    FLDTYPE_STATE,
    FLDTYPE_USER,
    FLDTYPE_PROJECT,
    FLDTYPE_SUMMATION,
    FLDTYPE_MULTIPLE_SELECTION,
    FLDTYPE_CONTACT,
    FLDTYPE_INCIDENT,
    FLDTYPE_FOLDER,
    FLDTYPE_RELATIONAL,
    FLDTYPE_SUBRELATIONAL,
    FLDTYPE_SYSTEM,
    FLDTYPE_MULTIPLE_RELATIONAL,
    FLDTYPE_MULTIPLE_USERGROUP;

    public String value() {
        return name();
    }

    public static FieldType fromValue(String v) {
        return valueOf(v);
    }
}
