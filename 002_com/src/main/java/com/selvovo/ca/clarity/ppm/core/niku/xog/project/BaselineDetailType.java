package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for BaselineDetailType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BaselineDetailType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UsageCurve" type="{http://www.niku.com/xog}BaselineCurveType" minOccurs="0"/>
 *         &lt;element name="CostCurve" type="{http://www.niku.com/xog}BaselineCurveType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="finish" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="usageSum" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="costSum" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="duration" type="{http://www.w3.org/2001/XMLSchema}float" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaselineDetailType", propOrder = { "usageCurve", "costCurve" })
public class BaselineDetailType {

    // UsageCurve and CostCurve share the same curve type and are written in propOrder order. Both
    // are optional, and null leaves them out.
    @XmlElement(name = "UsageCurve")
    protected BaselineCurveType usageCurve;
    @XmlElement(name = "CostCurve")
    protected BaselineCurveType costCurve;
    // start and finish have no @XmlSchemaType, so the written form follows the calendar's set
    // fields. A value with time fields set writes a dateTime rather than the schema's date.
    @XmlAttribute
    protected XMLGregorianCalendar start;
    @XmlAttribute
    protected XMLGregorianCalendar finish;
    // The sums and the duration are boxed Floats, so null means the attribute is absent and
    // nothing is written. Unboxing them when absent throws NullPointerException.
    @XmlAttribute
    protected Float usageSum;
    @XmlAttribute
    protected Float costSum;
    @XmlAttribute
    protected Float duration;

    /**
     * @return possible object is {@link BaselineCurveType }
     * 
     */
    public BaselineCurveType getUsageCurve() {
        // This may be null, because UsageCurve is optional.
        return usageCurve;
    }

    /**
     * @param value
     *            allowed object is {@link BaselineCurveType }
     * 
     */
    public void setUsageCurve(BaselineCurveType value) {
        this.usageCurve = value;
    }

    /**
     * @return possible object is {@link BaselineCurveType }
     * 
     */
    public BaselineCurveType getCostCurve() {
        // This may be null, because CostCurve is optional.
        return costCurve;
    }

    /**
     * @param value
     *            allowed object is {@link BaselineCurveType }
     * 
     */
    public void setCostCurve(BaselineCurveType value) {
        this.costCurve = value;
    }

    /**
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getStart() {
        return start;
    }

    /**
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setStart(XMLGregorianCalendar value) {
        this.start = value;
    }

    /**
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getFinish() {
        return finish;
    }

    /**
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setFinish(XMLGregorianCalendar value) {
        this.finish = value;
    }

    /**
     * @return possible object is {@link Float }
     * 
     */
    public Float getUsageSum() {
        return usageSum;
    }

    /**
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setUsageSum(Float value) {
        this.usageSum = value;
    }

    /**
     * @return possible object is {@link Float }
     * 
     */
    public Float getCostSum() {
        return costSum;
    }

    /**
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setCostSum(Float value) {
        this.costSum = value;
    }

    /**
     * @return possible object is {@link Float }
     * 
     */
    public Float getDuration() {
        return duration;
    }

    /**
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setDuration(Float value) {
        this.duration = value;
    }

}
