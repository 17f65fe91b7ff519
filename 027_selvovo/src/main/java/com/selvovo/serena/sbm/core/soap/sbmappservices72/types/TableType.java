package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type TableType (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "TableType")
@XmlEnum
public enum TableType {

    @XmlEnumValue("NOT-SPECIFIED")
    NOT_SPECIFIED,
    @XmlEnumValue("PRIMARY-TABLE")
    PRIMARY_TABLE,
    @XmlEnumValue("AUXILIARY-TABLE")
    AUXILIARY_TABLE,
    @XmlEnumValue("SYSTEM-TABLE")
    SYSTEM_TABLE;

    public String value() {
        return name().replace('_', '-');
    }

    public static TableType fromValue(String v) {
        return valueOf(v.replace('-', '_'));
    }
}
