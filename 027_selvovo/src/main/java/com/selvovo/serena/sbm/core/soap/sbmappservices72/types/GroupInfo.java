package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type GroupInfo (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupInfo", propOrder = { "id" })
public class GroupInfo implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "id", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<GroupIdentifier> id;

    public JAXBElement<GroupIdentifier> getId() {
        return id;
    }

    public void setId(JAXBElement<GroupIdentifier> value) {
        this.id = value;
    }

}
