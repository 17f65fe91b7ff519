package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type SolutionIdentifier (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolutionIdentifier", propOrder = { "uniqueName", "tabName" })
public class SolutionIdentifier extends Identifier implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "uniqueName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uniqueName;
    @XmlElementRef(name = "tabName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> tabName;

    public JAXBElement<String> getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(JAXBElement<String> value) {
        this.uniqueName = value;
    }

    public JAXBElement<String> getTabName() {
        return tabName;
    }

    public void setTabName(JAXBElement<String> value) {
        this.tabName = value;
    }

}
