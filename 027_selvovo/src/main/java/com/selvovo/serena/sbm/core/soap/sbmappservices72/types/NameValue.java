/*
 * Pairs a field identifier with the values given for it, plus optional SetValueBy and
 * SetValueMethod settings. id and the two settings are optional JAXBElement wrappers, while the
 * values form a repeated element held in a list.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type NameValue (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NameValue", propOrder = { "id", "value", "setValueBy", "setValueMethod" })
public class NameValue implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "id", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<FieldIdentifier> id;
    // With FIELD access, JAXB fills this list directly when unmarshalling, so it can be null until
    // getValue() is first called.
    protected List<FieldValue> value;
    @XmlElementRef(name = "setValueBy", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SetValueBy> setValueBy;
    @XmlElementRef(name = "setValueMethod", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<SetValueMethod> setValueMethod;

    public JAXBElement<FieldIdentifier> getId() {
        return id;
    }

    public void setId(JAXBElement<FieldIdentifier> value) {
        this.id = value;
    }

    // Creates the list on first access and returns the live list; there is no setter. Callers add
    // FieldValue entries to the returned list, so calling getValue().add(v) twice yields two value
    // elements when marshalled. An empty list writes no value elements.
    public List<FieldValue> getValue() {
        if (value == null) {
            value = new ArrayList<FieldValue>();
        }
        return this.value;
    }

    public JAXBElement<SetValueBy> getSetValueBy() {
        return setValueBy;
    }

    public void setSetValueBy(JAXBElement<SetValueBy> value) {
        this.setValueBy = value;
    }

    public JAXBElement<SetValueMethod> getSetValueMethod() {
        return setValueMethod;
    }

    public void setSetValueMethod(JAXBElement<SetValueMethod> value) {
        this.setValueMethod = value;
    }

}
