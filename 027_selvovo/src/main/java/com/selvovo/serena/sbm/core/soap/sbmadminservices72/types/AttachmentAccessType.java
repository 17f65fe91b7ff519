package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type AttachmentAccessType (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlType(name = "AttachmentAccessType")
@XmlEnum
public enum AttachmentAccessType {

    ATTACHACCESS_DEFAULT,
    ATTACHACCESS_RESTRICTED,
    ATTACHACCESS_UNRESTRICTED;

    public String value() {
        return name();
    }

    public static AttachmentAccessType fromValue(String v) {
        return valueOf(v);
    }
}
