package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type SolutionType (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "SolutionType")
@XmlEnum
public enum SolutionType {

    UNKNOWN,
    APPLICATION,
    SYSTEM;

    public String value() {
        return name();
    }

    public static SolutionType fromValue(String v) {
        return valueOf(v);
    }
}
