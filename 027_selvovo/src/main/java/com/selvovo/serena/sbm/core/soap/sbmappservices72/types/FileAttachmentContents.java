package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FileAttachmentContents complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="FileAttachmentContents">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmappservices72}FileAttachment">
 *       &lt;sequence>
 *         &lt;element name="contentsBase64" type="{urn:sbmappservices72}FileBufferBase64" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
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
    implements Serializable
{

    // Extends FileAttachment with the file body. contentsBase64 is written after the inherited
    // elements.
    private final static long serialVersionUID = -7946210449913835927L;
    // Optional: null omits the body, leaving only the inherited elements. A wrapper must carry the
    // QName {urn:sbmappservices72}contentsBase64.
    @XmlElementRef(name = "contentsBase64", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<FileBufferBase64> contentsBase64;

    /**
     * Gets the value of the contentsBase64 property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}
     *         {@link FileBufferBase64 }{@code >}
     * 
     */
    public JAXBElement<FileBufferBase64> getContentsBase64() {
        return contentsBase64;
    }

    /**
     * Sets the value of the contentsBase64 property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}
     *            {@link FileBufferBase64 }{@code >}
     * 
     */
    public void setContentsBase64(JAXBElement<FileBufferBase64> value) {
        this.contentsBase64 = value;
    }

}
