package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ReportAccessLevel (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "ReportAccessLevel")
@XmlEnum
public enum ReportAccessLevel {

    PRIVATE,
    GUEST,
    USER,
    MANAGED_ADMINISTRATOR;

    public String value() {
        return name();
    }

    public static ReportAccessLevel fromValue(String v) {
        return valueOf(v);
    }
}
