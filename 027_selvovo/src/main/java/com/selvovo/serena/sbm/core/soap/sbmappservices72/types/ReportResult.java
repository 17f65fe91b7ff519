package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type ReportResult (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportResult", propOrder = { "item", "fieldValue" })
public class ReportResult implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "item", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ItemIdentifier> item;
    protected List<FieldWithValue> fieldValue;

    public JAXBElement<ItemIdentifier> getItem() {
        return item;
    }

    public void setItem(JAXBElement<ItemIdentifier> value) {
        this.item = value;
    }

    public List<FieldWithValue> getFieldValue() {
        if (fieldValue == null) {
            fieldValue = new ArrayList<FieldWithValue>();
        }
        return this.fieldValue;
    }

}
