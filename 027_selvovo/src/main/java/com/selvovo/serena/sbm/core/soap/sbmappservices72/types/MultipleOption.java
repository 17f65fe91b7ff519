package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type MultipleOption (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "MultipleOption")
@XmlEnum
public enum MultipleOption {

    CONTINUE_ON_FAILURE,
    STOP_ON_FAILURE,
    ATOMIC;

    public String value() {
        return name();
    }

    public static MultipleOption fromValue(String v) {
        return valueOf(v);
    }
}
