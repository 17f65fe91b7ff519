package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeBrowseValueType", propOrder = { "period" })
public class TimeBrowseValueType {

    // With no @XmlElement name, each entry becomes a lower-case period element in list order. A
    // null list and an empty list both write nothing.
    protected List<Period> period;
    // The requirement is declared only in the annotation. The setter accepts null, and nothing in
    // this class rejects it.
    @XmlAttribute(required = true)
    protected TimeLevelType timeLevel;
    @XmlAttribute
    protected SetTimeByType setTimeBy;
    // The closest dates are plain strings, not calendars. No parsing or format check happens here,
    // so the text is written exactly as set.
    @XmlAttribute
    protected String closestFromDate;
    @XmlAttribute
    protected String closestToDate;
    @XmlAttribute
    protected TimeRangeType rangeMacro;
    // timePeriods and offset are Integers with no range check. Null omits them, and zero or
    // negative values are written as given.
    @XmlAttribute
    protected Integer timePeriods;
    @XmlAttribute
    protected Integer offset;
    // This label is separate from the label attribute on each Period. Setting one never changes
    // the other.
    @XmlAttribute
    protected String label;

    /**
     * Gets the value of the period property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the period property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPeriod().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TimeBrowseValueType.Period }
     * 
     * 
     */
    public List<Period> getPeriod() {
        // Created on first access, so callers never receive null. Unmarshalled data with no period
        // elements still yields an empty list here.
        if (period == null) {
            period = new ArrayList<Period>();
        }
        return this.period;
    }

    /**
     * Gets the value of the timeLevel property.
     * 
     * @return
     *     possible object is
     *     {@link TimeLevelType }
     *     
     */
    public TimeLevelType getTimeLevel() {
        return timeLevel;
    }

    /**
     * Sets the value of the timeLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeLevelType }
     *     
     */
    public void setTimeLevel(TimeLevelType value) {
        this.timeLevel = value;
    }

    /**
     * Gets the value of the setTimeBy property.
     * 
     * @return
     *     possible object is
     *     {@link SetTimeByType }
     *     
     */
    public SetTimeByType getSetTimeBy() {
        return setTimeBy;
    }

    /**
     * Sets the value of the setTimeBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link SetTimeByType }
     *     
     */
    public void setSetTimeBy(SetTimeByType value) {
        this.setTimeBy = value;
    }

    /**
     * Gets the value of the closestFromDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClosestFromDate() {
        return closestFromDate;
    }

    /**
     * Sets the value of the closestFromDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClosestFromDate(String value) {
        this.closestFromDate = value;
    }

    /**
     * Gets the value of the closestToDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClosestToDate() {
        return closestToDate;
    }

    /**
     * Sets the value of the closestToDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClosestToDate(String value) {
        this.closestToDate = value;
    }

    /**
     * Gets the value of the rangeMacro property.
     * 
     * @return
     *     possible object is
     *     {@link TimeRangeType }
     *     
     */
    public TimeRangeType getRangeMacro() {
        return rangeMacro;
    }

    /**
     * Sets the value of the rangeMacro property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeRangeType }
     *     
     */
    public void setRangeMacro(TimeRangeType value) {
        this.rangeMacro = value;
    }

    /**
     * Gets the value of the timePeriods property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimePeriods() {
        return timePeriods;
    }

    /**
     * Sets the value of the timePeriods property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimePeriods(Integer value) {
        this.timePeriods = value;
    }

    /**
     * Gets the value of the offset property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setOffset(Integer value) {
        this.offset = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Period {

        /**
         * Both attributes are optional. Nothing checks that keys are unique across the period
         * list, so duplicates are kept in order.
         */
        @XmlAttribute
        protected String key;
        @XmlAttribute
        protected String label;

        /**
         * Gets the value of the key property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getKey() {
            return key;
        }

        /**
         * Sets the value of the key property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setKey(String value) {
            this.key = value;
        }

        /**
         * Gets the value of the label property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getLabel() {
            return label;
        }

        /**
         * Sets the value of the label property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setLabel(String value) {
            this.label = value;
        }

    }

}
