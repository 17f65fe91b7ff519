package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

// Generated-style JAXB binding of the SBM application web service type NoteAttachmentContents (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NoteAttachmentContents", propOrder = { "title", "body" })
public class NoteAttachmentContents implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    @XmlElementRef(name = "title", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> title;
    @XmlElementRef(name = "body", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> body;

    public JAXBElement<String> getTitle() {
        return title;
    }

    public void setTitle(JAXBElement<String> value) {
        this.title = value;
    }

    public JAXBElement<String> getBody() {
        return body;
    }

    public void setBody(JAXBElement<String> value) {
        this.body = value;
    }

}
