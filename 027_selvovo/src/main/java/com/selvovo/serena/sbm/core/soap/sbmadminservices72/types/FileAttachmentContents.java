package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * this type is like FileAttachment, but it contains an additional field contentsBase64
 * 
 * <p>Java class for FileAttachmentContents complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FileAttachmentContents"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{urn:sbmadminservices72}FileAttachment"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="contentsBase64" type="{urn:sbmadminservices72}FileBufferBase64" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileAttachmentContents", propOrder = {
    "contentsBase64"
})
public class FileAttachmentContents
    extends FileAttachment
{

    // Written after every inherited FileAttachment element, because an extension appends its
    // sequence to the base sequence. Null omits the contents, and the wrapper separates an absent
    // element from a nil one.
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
