/*
 * JAXB mapping of a field value for the urn:sbmadminservices72 service. It has four optional
 * string elements, marshalled in propOrder order: displayValue, internalValue, uuid, internalName.
 * Each is held as a JAXBElement, so an omitted element (null field) can be told apart from one
 * that is present but nil. The getters and setters pass the wrapper through unchanged.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type FieldValue (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldValue", propOrder = { "displayValue", "internalValue", "uuid", "internalName" })
public class FieldValue implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // With FIELD access, JAXB reads and writes these fields directly, not through the accessors.
    // Renaming a field breaks its match with the propOrder entry.
    @XmlElementRef(name = "displayValue", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> displayValue;
    @XmlElementRef(name = "internalValue", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> internalValue;
    @XmlElementRef(name = "uuid", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uuid;
    @XmlElementRef(name = "internalName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> internalName;

    public JAXBElement<String> getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(JAXBElement<String> value) {
        this.displayValue = value;
    }

    public JAXBElement<String> getInternalValue() {
        return internalValue;
    }

    // Passing null drops internalValue from the marshalled XML.
    public void setInternalValue(JAXBElement<String> value) {
        this.internalValue = value;
    }

    public JAXBElement<String> getUuid() {
        return uuid;
    }

    public void setUuid(JAXBElement<String> value) {
        this.uuid = value;
    }

    public JAXBElement<String> getInternalName() {
        return internalName;
    }

    public void setInternalName(JAXBElement<String> value) {
        this.internalName = value;
    }

}
