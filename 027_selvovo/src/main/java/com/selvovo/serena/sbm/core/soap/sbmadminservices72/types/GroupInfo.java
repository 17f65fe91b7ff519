/*
 * JAXB mapping of group details: an identifier, a memo and extended data, each optional and
 * marshalled in that order. Each field is wrapped in a JAXBElement, so a null field omits the
 * element, while a wrapper with nil content still writes it.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type GroupInfo (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupInfo", propOrder = { "id", "memo", "extendedData" })
public class GroupInfo implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // Holds a GroupIdentifier wrapper; setting it to null removes id from the XML.
    @XmlElementRef(name = "id", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<GroupIdentifier> id;
    @XmlElementRef(name = "memo", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> memo;
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    public JAXBElement<GroupIdentifier> getId() {
        return id;
    }

    public void setId(JAXBElement<GroupIdentifier> value) {
        this.id = value;
    }

    public JAXBElement<String> getMemo() {
        return memo;
    }

    public void setMemo(JAXBElement<String> value) {
        this.memo = value;
    }

    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    // The wrapper is stored as given, with no copy or check.
    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
