package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type StatusEnum (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "StatusEnum")
@XmlEnum
public enum StatusEnum {

    @XmlEnumValue("IS-NOT-SET")
    IS_NOT_SET,
    @XmlEnumValue("IS-ERROR")
    IS_ERROR,
    @XmlEnumValue("IS-WARNING")
    IS_WARNING,
    @XmlEnumValue("IS-INFO")
    IS_INFO;

    public String value() {
        return name().replace('_', '-');
    }

    public static StatusEnum fromValue(String v) {
        return valueOf(v.replace('-', '_'));
    }
}
