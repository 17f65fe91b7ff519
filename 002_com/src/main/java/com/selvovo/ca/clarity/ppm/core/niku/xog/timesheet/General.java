/*
 * Represents a General root element with two optional attributes, the adder and the added date.
 * The date is held as an XMLGregorianCalendar and annotated with schema type date; both are plain
 * get/set with null meaning absent.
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
@XmlRootElement(name = "General")
public class General {

    @XmlAttribute(name = "addedBy")
    protected String addedBy;
    /**
     * A null value leaves addedDate out of the XML; the schema type annotation binds the attribute
     * to xsd:date rather than dateTime.
     */
    @XmlAttribute(name = "addedDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar addedDate;

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String value) {
        this.addedBy = value;
    }

    public XMLGregorianCalendar getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(XMLGregorianCalendar value) {
        this.addedDate = value;
    }

}
