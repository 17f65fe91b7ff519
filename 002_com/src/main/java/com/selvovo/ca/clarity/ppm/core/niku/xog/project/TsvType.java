package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * An element that defines TSV (time slice) information.
 * 
 * 
 * <p>
 * Java class for tsvType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tsvType", propOrder = { "segment" })
public class TsvType {

    // Holds the segment child elements in document order. It stays null until first accessed or
    // filled during unmarshalling.
    protected List<TsvSegment> segment;
    // Unlike on TsvSegment, start and finish are optional here and stay null when absent.
    @XmlAttribute
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar start;
    @XmlAttribute
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar finish;
    @XmlAttribute
    protected String type;
    // Named _default because default is a Java keyword. The name on the annotation keeps the XML
    // attribute as "default".
    @XmlAttribute(name = "default")
    protected Float _default;
    @XmlAttribute
    protected String unitConversion;
    @XmlAttribute
    protected String entityCode;
    // Nothing here checks that startConstraint precedes finishConstraint, or that start precedes
    // finish.
    @XmlAttribute
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startConstraint;
    @XmlAttribute
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar finishConstraint;
    @XmlAttribute
    protected String fiscalPeriodType;
    // Boxed so that the field can record an absent attribute, while the getter reports it as
    // false.
    @XmlAttribute
    protected Boolean isFiscal;

    /**
     * Gets the value of the segment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the segment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSegment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TsvSegment }
     * 
     * 
     */
    public List<TsvSegment> getSegment() {
        // Created on first call so callers always get a list they can add to. An empty list writes
        // no segment elements, the same as null.
        if (segment == null) {
            segment = new ArrayList<TsvSegment>();
        }
        return this.segment;
    }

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
     * Gets the value of the type property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the default property.
     * 
     * @return
     *         possible object is {@link Float }
     * 
     */
    public Float getDefault() {
        // Null when the attribute is absent. Unboxing the result to float without a check throws
        // NullPointerException.
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setDefault(Float value) {
        this._default = value;
    }

    /**
     * Gets the value of the unitConversion property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getUnitConversion() {
        // Reports "none" when the attribute is absent, but the field stays null. JAXB reads the
        // field, so it omits the attribute on output instead of writing "none".
        if (unitConversion == null) {
            return "none";
        } else {
            return unitConversion;
        }
    }

    /**
     * Sets the value of the unitConversion property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUnitConversion(String value) {
        this.unitConversion = value;
    }

    /**
     * Gets the value of the entityCode property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getEntityCode() {
        return entityCode;
    }

    /**
     * Sets the value of the entityCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEntityCode(String value) {
        this.entityCode = value;
    }

    /**
     * Gets the value of the startConstraint property.
     * 
     * @return
     *         possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getStartConstraint() {
        return startConstraint;
    }

    /**
     * Sets the value of the startConstraint property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setStartConstraint(XMLGregorianCalendar value) {
        this.startConstraint = value;
    }

    /**
     * Gets the value of the finishConstraint property.
     * 
     * @return
     *         possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getFinishConstraint() {
        return finishConstraint;
    }

    /**
     * Sets the value of the finishConstraint property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setFinishConstraint(XMLGregorianCalendar value) {
        this.finishConstraint = value;
    }

    /**
     * Gets the value of the fiscalPeriodType property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getFiscalPeriodType() {
        return fiscalPeriodType;
    }

    /**
     * Sets the value of the fiscalPeriodType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFiscalPeriodType(String value) {
        this.fiscalPeriodType = value;
    }

    /**
     * Gets the value of the isFiscal property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public boolean isIsFiscal() {
        // An absent attribute reads as false, and the primitive return means callers never see
        // null. The field itself stays null and is left out on output.
        if (isFiscal == null) {
            return false;
        } else {
            return isFiscal;
        }
    }

    /**
     * Sets the value of the isFiscal property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsFiscal(Boolean value) {
        this.isFiscal = value;
    }

}
