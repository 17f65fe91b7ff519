package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * An element that defines a TSV (time slice value) segment.
 * 
 * 
 * <p>
 * Java class for tsvSegment complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tsvSegment")
public class TsvSegment {

    /**
     * With field access JAXB reads and writes these fields directly, bypassing the accessors.
     * start and finish are marked required for the schema, but nothing here rejects null, and a
     * missing value stays null.
     */
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar start;
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar finish;
    /**
     * value and rate are boxed, so an absent attribute reads as null rather than zero.
     */
    @XmlAttribute
    protected Float value;
    @XmlAttribute
    protected Float rate;
    /**
     * Boxed so that an absent attribute can be told apart from false.
     */
    @XmlAttribute
    protected Boolean isDefaultSegment;

    /**
     * Gets the value of the start property.
     * 
     * @return
     *         possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setStart(XMLGregorianCalendar value) {
        this.start = value;
    }

    /**
     * Gets the value of the finish property.
     * 
     * @return
     *         possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getFinish() {
        return finish;
    }

    /**
     * Sets the value of the finish property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setFinish(XMLGregorianCalendar value) {
        this.finish = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *         possible object is {@link Float }
     * 
     */
    public Float getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setValue(Float value) {
        this.value = value;
    }

    /**
     * Gets the value of the rate property.
     * 
     * @return
     *         possible object is {@link Float }
     * 
     */
    public Float getRate() {
        return rate;
    }

    /**
     * Sets the value of the rate property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setRate(Float value) {
        this.rate = value;
    }

    /**
     * Gets the value of the isDefaultSegment property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isIsDefaultSegment() {
        // Returns null when the attribute is absent, unlike the Boolean getters elsewhere that
        // substitute a default. Unboxing the result directly can throw NullPointerException.
        return isDefaultSegment;
    }

    /**
     * Sets the value of the isDefaultSegment property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsDefaultSegment(Boolean value) {
        this.isDefaultSegment = value;
    }

}
