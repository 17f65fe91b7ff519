package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type GetTransitionOptions (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "GetTransitionOptions")
@XmlEnum
public enum GetTransitionOptions {

    ALL,
    CHECK_ITEM_STATE,
    CHECK_PERMISSIONS;

    public String value() {
        return name();
    }

    public static GetTransitionOptions fromValue(String v) {
        return valueOf(v);
    }
}
