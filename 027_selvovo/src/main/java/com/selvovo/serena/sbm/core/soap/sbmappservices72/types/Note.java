/*
 * Carries one note between Java objects and the service's XML through JAXB field access. id and
 * modificationDateTime are plain fields, while title, note and author are JAXBElement wrappers
 * built by ObjectFactory's Note-scoped methods. A null field therefore means the element is
 * absent, which differs from an element that is present but nil.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.math.BigInteger;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

// Generated-style JAXB binding of the SBM application web service type Note (urn:sbmappservices72),
// written from the connector's calls; the WSDL it was generated from is not in the repository.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Note", propOrder = { "id", "title", "note", "author", "modificationDateTime" })
public class Note implements Serializable {

    // Java serialization compares this value when reading a stream; changing it makes streams
    // written with the old value fail with InvalidClassException.
    private final static long serialVersionUID = -7946210449913835927L;
    protected BigInteger id;
    // Check the field for null before calling getValue(), because it stays null when the title
    // element is absent from the XML.
    @XmlElementRef(name = "title", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> title;
    @XmlElementRef(name = "note", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> note;
    @XmlElementRef(name = "author", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<UserIdentifier> author;
    // Marshalled in the xs:dateTime lexical form, time zone included when the calendar has one.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDateTime;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public JAXBElement<String> getTitle() {
        return title;
    }

    public void setTitle(JAXBElement<String> value) {
        // Stores the JAXBElement reference as passed, so a later setValue on that element also
        // changes this Note's title.
        this.title = value;
    }

    public JAXBElement<String> getNote() {
        return note;
    }

    public void setNote(JAXBElement<String> value) {
        this.note = value;
    }

    public JAXBElement<UserIdentifier> getAuthor() {
        return author;
    }

    public void setAuthor(JAXBElement<UserIdentifier> value) {
        this.author = value;
    }

    public XMLGregorianCalendar getModificationDateTime() {
        return modificationDateTime;
    }

    public void setModificationDateTime(XMLGregorianCalendar value) {
        this.modificationDateTime = value;
    }

}
