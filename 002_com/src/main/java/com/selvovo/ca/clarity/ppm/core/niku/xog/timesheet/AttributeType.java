package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AttributeType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttributeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog/Timesheet}NLS" maxOccurs="unbounded"/>
 *         &lt;element ref="{http://www.niku.com/xog/Timesheet}ObsBrowseValue" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.niku.com/xog/Timesheet}TimeBrowseValue" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataType" type="{http://www.niku.com/xog/Timesheet}DataTypeType" />
 *       &lt;attribute name="widgetType" type="{http://www.niku.com/xog/Timesheet}WidgetType" />
 *       &lt;attribute name="defaultValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="status" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="readOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="system" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="lookupCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lookupCardinality" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="order" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType", propOrder = { "nls", "obsBrowseValue", "timeBrowseValue" })
public class AttributeType {

    // Child elements are written in the order nls, obsBrowseValue, timeBrowseValue, following the
    // schema sequence. The schema requires at least one NLS element, so an empty list gives output
    // that does not satisfy it.
    @XmlElement(required = true)
    protected List<NlsType> nls;
    protected List<ObsBrowseValueType> obsBrowseValue;
    protected TimeBrowseValueType timeBrowseValue;
    // The only required attribute. All the others below are optional and stay null when absent.
    @XmlAttribute(name = "code", required = true)
    protected String code;
    @XmlAttribute(name = "dataType")
    protected DataTypeType dataType;
    @XmlAttribute(name = "widgetType")
    protected WidgetType widgetType;
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    @XmlAttribute(name = "status")
    protected Boolean status;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "system")
    protected Boolean system;
    @XmlAttribute(name = "lookupCode")
    protected String lookupCode;
    @XmlAttribute(name = "lookupCardinality")
    protected Integer lookupCardinality;
    @XmlAttribute(name = "order")
    protected Integer order;

    /**
     * Gets the value of the nls property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the nls property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getNls().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getNls() {
        // Created on first access, so this never returns null. The list is shared with the object,
        // not copied.
        if (nls == null) {
            nls = new ArrayList<NlsType>();
        }
        return this.nls;
    }

    /**
     * Gets the value of the obsBrowseValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the obsBrowseValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getObsBrowseValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ObsBrowseValueType }
     * 
     * 
     */
    public List<ObsBrowseValueType> getObsBrowseValue() {
        // Created on first access and never null. An empty list writes no ObsBrowseValue elements,
        // which the schema allows.
        if (obsBrowseValue == null) {
            obsBrowseValue = new ArrayList<ObsBrowseValueType>();
        }
        return this.obsBrowseValue;
    }

    /**
     * Gets the value of the timeBrowseValue property.
     * 
     * @return possible object is {@link TimeBrowseValueType }
     * 
     */
    public TimeBrowseValueType getTimeBrowseValue() {
        return timeBrowseValue;
    }

    /**
     * Sets the value of the timeBrowseValue property.
     * 
     * @param value
     *            allowed object is {@link TimeBrowseValueType }
     * 
     */
    public void setTimeBrowseValue(TimeBrowseValueType value) {
        this.timeBrowseValue = value;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the dataType property.
     * 
     * @return possible object is {@link DataTypeType }
     * 
     */
    public DataTypeType getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     * 
     * @param value
     *            allowed object is {@link DataTypeType }
     * 
     */
    public void setDataType(DataTypeType value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the widgetType property.
     * 
     * @return possible object is {@link WidgetType }
     * 
     */
    public WidgetType getWidgetType() {
        return widgetType;
    }

    /**
     * Sets the value of the widgetType property.
     * 
     * @param value
     *            allowed object is {@link WidgetType }
     * 
     */
    public void setWidgetType(WidgetType value) {
        this.widgetType = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isStatus() {
        // Unlike isReadOnly and isRequired, this returns the raw Boolean. It is null when the
        // attribute is absent, and unboxing it then throws NullPointerException.
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setStatus(Boolean value) {
        this.status = value;
    }

    /**
     * Gets the value of the readOnly property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isReadOnly() {
        // An absent attribute reads as false. Passing null to the setter removes the attribute
        // from output, and the getter still reports false.
        if (readOnly == null) {
            return false;
        } else {
            return readOnly;
        }
    }

    /**
     * Sets the value of the readOnly property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    /**
     * Gets the value of the required property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isRequired() {
        // Same defaulting as isReadOnly: an absent attribute reads as false.
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setRequired(Boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the system property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSystem() {
        // Returns null when the attribute is absent. There is no false default here.
        return system;
    }

    /**
     * Sets the value of the system property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setSystem(Boolean value) {
        this.system = value;
    }

    /**
     * Gets the value of the lookupCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLookupCode() {
        return lookupCode;
    }

    /**
     * Sets the value of the lookupCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLookupCode(String value) {
        this.lookupCode = value;
    }

    /**
     * Gets the value of the lookupCardinality property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getLookupCardinality() {
        // Null when the attribute is absent, so check before unboxing to int.
        return lookupCardinality;
    }

    /**
     * Sets the value of the lookupCardinality property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setLookupCardinality(Integer value) {
        this.lookupCardinality = value;
    }

    /**
     * Gets the value of the order property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getOrder() {
        // Null when the attribute is absent, so check before unboxing to int.
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setOrder(Integer value) {
        this.order = value;
    }

}
