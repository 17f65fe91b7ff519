/*
 * Holds one field value in two forms, the displayed text and the internal form, plus a uuid. All
 * three are optional JAXBElement<String> members written in propOrder order, and a null member is
 * left out of the XML.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type FieldValue (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldValue", propOrder = { "displayValue", "internalValue", "uuid" })
public class FieldValue implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // displayValue and internalValue are independent: setting one neither updates nor checks the
    // other. A caller writing a value therefore decides which form the service receives.
    @XmlElementRef(name = "displayValue", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> displayValue;
    @XmlElementRef(name = "internalValue", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> internalValue;
    // uuid is kept as a plain string, and no format check is made here.
    @XmlElementRef(name = "uuid", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uuid;

    public JAXBElement<String> getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(JAXBElement<String> value) {
        this.displayValue = value;
    }

    public JAXBElement<String> getInternalValue() {
        return internalValue;
    }

    public void setInternalValue(JAXBElement<String> value) {
        this.internalValue = value;
    }

    public JAXBElement<String> getUuid() {
        return uuid;
    }

    public void setUuid(JAXBElement<String> value) {
        this.uuid = value;
    }

}
