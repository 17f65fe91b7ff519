/*
 * Holds the outcome of an admin-service call as three optional XML elements: code, message and
 * extendedData, written in that order as propOrder sets. Each field is a JAXBElement, so the
 * marshaller leaves out any element whose field is null. A wrapper can also mark its element as
 * nil, so a reader must null-check the wrapper before calling getValue().
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM administration web service type Status (urn:sbmadminservices72),
// written from its callers and its ObjectFactory; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Status", propOrder = { "code", "message", "extendedData" })
public class Status implements Serializable {

    // A fixed serialVersionUID keeps Java-serialized instances readable as long as the field set
    // stays the same.
    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "code", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> code;
    @XmlElementRef(name = "message", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> message;
    // extendedData nests another bound type, so that element is written through that type's own
    // mapping rather than as text.
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    public JAXBElement<String> getCode() {
        return code;
    }

    public void setCode(JAXBElement<String> value) {
        this.code = value;
    }

    public JAXBElement<String> getMessage() {
        return message;
    }

    public void setMessage(JAXBElement<String> value) {
        this.message = value;
    }

    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
