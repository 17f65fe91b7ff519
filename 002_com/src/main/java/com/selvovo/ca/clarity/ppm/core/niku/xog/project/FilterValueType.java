package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterValueType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="FilterValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="obsBrowseValue" type="{http://www.niku.com/xog}ObsBrowseValueType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="skillBrowseValue" type="{http://www.niku.com/xog}SkillBrowseValueType" minOccurs="0"/>
 *         &lt;element name="availBrowseValue" type="{http://www.niku.com/xog}AvailBrowseValueType" minOccurs="0"/>
 *         &lt;element name="timeBrowseValue" type="{http://www.niku.com/xog}TimeBrowseValueType" minOccurs="0"/>
 *         &lt;element name="lookupValue" type="{http://www.niku.com/xog}LookupValueType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="displayMappingValue" type="{http://www.niku.com/xog}ExpressionType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="code" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pmdParamName" type="{http://www.niku.com/xog}pmdParamNameType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterValueType", propOrder = { "obsBrowseValue",
		"skillBrowseValue", "availBrowseValue", "timeBrowseValue",
		"lookupValue", "displayMappingValue" })
public class FilterValueType {

	// These fields carry no @XmlElement, so each XML element name is the field name itself, such
	// as obsBrowseValue or lookupValue. Renaming a field changes the XML and must also be made in
	// propOrder.
	protected List<ObsBrowseValueType> obsBrowseValue;
	// The single-valued elements are null when absent. Their getters return the stored reference
	// with no default.
	protected SkillBrowseValueType skillBrowseValue;
	protected AvailBrowseValueType availBrowseValue;
	protected TimeBrowseValueType timeBrowseValue;
	protected List<LookupValueType> lookupValue;
	protected ExpressionType displayMappingValue;
	// None of the attribute getters in this class supply defaults, so each can return null.
	@XmlAttribute
	protected Integer id;
	@XmlAttribute
	protected String code;
	// The attribute value has the same name as setValue's parameter, which is why the setter
	// writes through this.value.
	@XmlAttribute
	protected String value;
	@XmlAttribute
	protected String pmdParamName;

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
		// The list is created on first access, so it is never null. Repeated obsBrowseValue
		// elements keep their list order on output.
		if (obsBrowseValue == null) {
			obsBrowseValue = new ArrayList<ObsBrowseValueType>();
		}
		return this.obsBrowseValue;
	}

	/**
	 * Gets the value of the skillBrowseValue property.
	 * 
	 * @return possible object is {@link SkillBrowseValueType }
	 * 
	 */
	public SkillBrowseValueType getSkillBrowseValue() {
		return skillBrowseValue;
	}

	/**
	 * Sets the value of the skillBrowseValue property.
	 * 
	 * @param value
	 *            allowed object is {@link SkillBrowseValueType }
	 * 
	 */
	public void setSkillBrowseValue(SkillBrowseValueType value) {
		this.skillBrowseValue = value;
	}

	/**
	 * Gets the value of the availBrowseValue property.
	 * 
	 * @return possible object is {@link AvailBrowseValueType }
	 * 
	 */
	public AvailBrowseValueType getAvailBrowseValue() {
		return availBrowseValue;
	}

	/**
	 * Sets the value of the availBrowseValue property.
	 * 
	 * @param value
	 *            allowed object is {@link AvailBrowseValueType }
	 * 
	 */
	public void setAvailBrowseValue(AvailBrowseValueType value) {
		this.availBrowseValue = value;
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
	 * Gets the value of the lookupValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the lookupValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLookupValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LookupValueType }
	 * 
	 * 
	 */
	public List<LookupValueType> getLookupValue() {
		// Same lazy rule as getObsBrowseValue: the list is never null, and entries are written in
		// list order as lookupValue elements.
		if (lookupValue == null) {
			lookupValue = new ArrayList<LookupValueType>();
		}
		return this.lookupValue;
	}

	/**
	 * Gets the value of the displayMappingValue property.
	 * 
	 * @return possible object is {@link ExpressionType }
	 * 
	 */
	public ExpressionType getDisplayMappingValue() {
		return displayMappingValue;
	}

	/**
	 * Sets the value of the displayMappingValue property.
	 * 
	 * @param value
	 *            allowed object is {@link ExpressionType }
	 * 
	 */
	public void setDisplayMappingValue(ExpressionType value) {
		this.displayMappingValue = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setId(Integer value) {
		this.id = value;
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
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the pmdParamName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPmdParamName() {
		return pmdParamName;
	}

	/**
	 * Sets the value of the pmdParamName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPmdParamName(String value) {
		this.pmdParamName = value;
	}

}
