package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type TableType (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "TableType")
@XmlEnum
public enum TableType {

    NOT_SPECIFIED,
    PRIMARY_TABLE,
    AUXILIARY_TABLE,
    SYSTEM_TABLE;

    public String value() {
        return name();
    }

    public static TableType fromValue(String v) {
        return valueOf(v);
    }
}
