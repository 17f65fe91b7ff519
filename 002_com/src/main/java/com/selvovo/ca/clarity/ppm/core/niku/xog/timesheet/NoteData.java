/*
 * JAXB binding for a NoteData element that carries all four values as XML attributes, not child
 * elements, so it marshals as a single element with no content. The empty type name makes the type
 * anonymous, reachable only through its root element name.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NoteData")
public class NoteData {
    /**
     * Every attribute here is optional. A null field is left out of the written element, and an
     * absent attribute reads back as null.
     */
    @XmlAttribute(name = "category")
    protected String category;
    @XmlAttribute(name = "noteText")
    protected String noteText;
    @XmlAttribute(name = "createdBy")
    protected String createdBy;
    /**
     * Bound to xs:dateTime through XMLGregorianCalendar, which keeps the lexical fields including
     * an optional timezone. A value created without a timezone is written without an offset.
     */
    @XmlAttribute(name = "createdTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createdTime;

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String value) {
        this.noteText = value;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public XMLGregorianCalendar getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(XMLGregorianCalendar value) {
        this.createdTime = value;
    }

}
