package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ReportCategory (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "ReportCategory")
@XmlEnum
public enum ReportCategory {

    ALL,
    BUILTIN,
    USERREPORTS,
    MY_REPORTS,
    GUEST;

    public String value() {
        return name();
    }

    public static ReportCategory fromValue(String v) {
        return valueOf(v);
    }
}
