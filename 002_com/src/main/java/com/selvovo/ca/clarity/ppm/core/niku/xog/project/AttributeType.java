package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AttributeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AttributeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog}nls" maxOccurs="unbounded"/>
 *         &lt;element ref="{http://www.niku.com/xog}obsBrowseValue" maxOccurs="2" minOccurs="0"/>
 *         &lt;element ref="{http://www.niku.com/xog}timeBrowseValue" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute ref="{http://www.niku.com/xog}dataType"/>
 *       &lt;attribute ref="{http://www.niku.com/xog}widgetType"/>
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

	// The schema needs at least one nls element (minOccurs defaults to 1), but the list itself can
	// be empty. Callers must add an entry for the output to satisfy the schema.
	@XmlElement(required = true)
	protected List<NlsType> nls;
	// With no @XmlElement, the element name is the field name, obsBrowseValue. The schema allows
	// at most two entries, but the list enforces no limit.
	protected List<ObsBrowseValueType> obsBrowseValue;
	// This is optional; null leaves the timeBrowseValue element out.
	protected TimeBrowseValueType timeBrowseValue;
	// Attribute names come from the field names, so renaming a field changes the XML. code is
	// schema-required but not checked here.
	@XmlAttribute(required = true)
	protected String code;
	@XmlAttribute
	protected DataTypeType dataType;
	@XmlAttribute
	protected WidgetType widgetType;
	@XmlAttribute
	protected String defaultValue;
	// This is boxed, so null means the attribute is absent. isStatus passes null through
	// unchanged.
	@XmlAttribute
	protected Boolean status;
	// readOnly and required keep null for an absent attribute. Their getters, however, turn that
	// null into false.
	@XmlAttribute
	protected Boolean readOnly;
	@XmlAttribute
	protected Boolean required;
	@XmlAttribute
	protected Boolean system;
	@XmlAttribute
	protected String lookupCode;
	// lookupCardinality and order are boxed, so null means absent and nothing is written. Unboxing
	// them to int throws NullPointerException when the attribute is missing.
	@XmlAttribute
	protected Integer lookupCardinality;
	@XmlAttribute
	protected Integer order;

	/**
	 * Gets the value of the nls property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the nls property.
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
		// The list is created on first access. It is the live field, so additions go straight into
		// the output.
		if (nls == null) {
			nls = new ArrayList<NlsType>();
		}
		return this.nls;
	}

	/**
	 * Gets the value of the obsBrowseValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the obsBrowseValue property.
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
	 * Objects of the following type(s) are allowed in the list
	 * {@link ObsBrowseValueType }
	 * 
	 * 
	 */
	public List<ObsBrowseValueType> getObsBrowseValue() {
		// The list is created on first access and is the live field. Nothing here stops a third
		// entry being added beyond the schema's limit of two.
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
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isStatus() {
		// This may return null; unboxing it in a condition throws when the attribute was absent.
		return status;
	}

	/**
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setStatus(Boolean value) {
		this.status = value;
	}

	/**
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isReadOnly() {
		// An absent attribute reads as false, so callers cannot tell it apart from an explicit
		// false. Only the field, which setReadOnly(null) restores, keeps that difference.
		if (readOnly == null) {
			return false;
		} else {
			return readOnly;
		}
	}

	/**
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setReadOnly(Boolean value) {
		this.readOnly = value;
	}

	/**
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isRequired() {
		// This behaves the same as isReadOnly: null reads as false, and the stored null still
		// leaves the attribute out of the output.
		if (required == null) {
			return false;
		} else {
			return required;
		}
	}

	/**
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setRequired(Boolean value) {
		this.required = value;
	}

	/**
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSystem() {
		// Unlike isReadOnly, this returns the boxed value, and it may be null.
		return system;
	}

	/**
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSystem(Boolean value) {
		this.system = value;
	}

	/**
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLookupCode() {
		return lookupCode;
	}

	/**
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLookupCode(String value) {
		this.lookupCode = value;
	}

	/**
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getLookupCardinality() {
		return lookupCardinality;
	}

	/**
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setLookupCardinality(Integer value) {
		this.lookupCardinality = value;
	}

	/**
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getOrder() {
		return order;
	}

	/**
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setOrder(Integer value) {
		this.order = value;
	}

}
