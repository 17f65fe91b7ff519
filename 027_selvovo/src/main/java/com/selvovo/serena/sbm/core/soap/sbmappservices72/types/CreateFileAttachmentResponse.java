package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{urn:sbmappservices72}FileAttachment" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_return"
})
@XmlRootElement(name = "CreateFileAttachmentResponse")
public class CreateFileAttachmentResponse
    implements Serializable
{

    // Root element of an anonymous schema type that holds at most one FileAttachment.
    private final static long serialVersionUID = -7946210449913835927L;
    // Named _return because return is a keyword, and the wrapper's QName gives the element name
    // "return". A null field omits the element.
    @XmlElementRef(name = "return", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<FileAttachment> _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}
     *         {@link FileAttachment }{@code >}
     * 
     */
    public JAXBElement<FileAttachment> getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}
     *            {@link FileAttachment }{@code >}
     * 
     */
    public void setReturn(JAXBElement<FileAttachment> value) {
        this._return = value;
    }

}
