package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FileContents complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FileContents"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="contentsBase64" type="{urn:sbmadminservices72}FileBufferBase64" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileContents", propOrder = {
    "contentsBase64"
})
public class FileContents {

    // Same element as in FileAttachmentContents, but without any attachment metadata around it.
    // Null omits it, and the JAXBElement wrapper separates an absent element from one sent as nil.
    @XmlElementRef(name = "contentsBase64", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<FileBufferBase64> contentsBase64;

    /**
     * Gets the value of the contentsBase64 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link FileBufferBase64 }{@code >}
     *     
     */
    public JAXBElement<FileBufferBase64> getContentsBase64() {
        // Callers unwrap with getValue(), which may be null even when a wrapper is returned.
        return contentsBase64;
    }

    /**
     * Sets the value of the contentsBase64 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link FileBufferBase64 }{@code >}
     *     
     */
    public void setContentsBase64(JAXBElement<FileBufferBase64> value) {
        this.contentsBase64 = value;
    }

}
