package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type SetValueBy (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "SetValueBy")
@XmlEnum
public enum SetValueBy {

    @XmlEnumValue("DISPLAY-VALUE")
    DISPLAY_VALUE,
    @XmlEnumValue("INTERNAL-VALUE")
    INTERNAL_VALUE,
    @XmlEnumValue("UUID-VALUE")
    UUID_VALUE;

    public String value() {
        return name().replace('_', '-');
    }

    public static SetValueBy fromValue(String v) {
        return valueOf(v.replace('-', '_'));
    }
}
