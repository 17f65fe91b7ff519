/*
 * Describes a file attached to an item: a numeric id, a name, the file name, a url, a
 * show-as-image flag and a modification time. The strings are optional JAXBElement wrappers, while
 * id, showAsImage and the timestamp are plain members. For those plain members null means the
 * element is absent, with no nil form. @XmlSeeAlso lets JAXB bind FileAttachmentContents where a
 * FileAttachment is expected.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.math.BigInteger;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

// Generated-style JAXB binding of the SBM application web service type FileAttachment (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileAttachment", propOrder = { "id", "name", "fileName", "url", "showAsImage", "modificationDateTime" })
@XmlSeeAlso({ FileAttachmentContents.class })
public class FileAttachment implements Serializable {

    private final static long serialVersionUID = -7946210449913835927L;
    // id is a BigInteger, so it can hold any XML integer without overflow; it is not wrapped, so
    // an unset id is simply left out.
    protected BigInteger id;
    @XmlElementRef(name = "name", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    @XmlElementRef(name = "fileName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> fileName;
    @XmlElementRef(name = "url", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> url;
    // showAsImage is a Boolean rather than a boolean, so an unset null stays distinct from false.
    protected Boolean showAsImage;
    // @XmlSchemaType makes JAXB write this calendar in xs:dateTime form. The calendar's own
    // time-zone field decides whether an offset is included.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDateTime;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public JAXBElement<String> getName() {
        return name;
    }

    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    public JAXBElement<String> getFileName() {
        return fileName;
    }

    public void setFileName(JAXBElement<String> value) {
        this.fileName = value;
    }

    public JAXBElement<String> getUrl() {
        return url;
    }

    public void setUrl(JAXBElement<String> value) {
        this.url = value;
    }

    public Boolean getShowAsImage() {
        return showAsImage;
    }

    public void setShowAsImage(Boolean value) {
        this.showAsImage = value;
    }

    public XMLGregorianCalendar getModificationDateTime() {
        return modificationDateTime;
    }

    public void setModificationDateTime(XMLGregorianCalendar value) {
        this.modificationDateTime = value;
    }

}
