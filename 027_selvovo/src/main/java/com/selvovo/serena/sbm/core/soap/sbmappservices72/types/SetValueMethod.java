package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type SetValueMethod (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlType(name = "SetValueMethod")
@XmlEnum
public enum SetValueMethod {

    @XmlEnumValue("REPLACE-VALUES")
    REPLACE_VALUES,
    @XmlEnumValue("APPEND-VALUES")
    APPEND_VALUES,
    @XmlEnumValue("REMOVE-VALUES")
    REMOVE_VALUES;

    public String value() {
        return name().replace('_', '-');
    }

    public static SetValueMethod fromValue(String v) {
        return valueOf(v.replace('-', '_'));
    }
}
