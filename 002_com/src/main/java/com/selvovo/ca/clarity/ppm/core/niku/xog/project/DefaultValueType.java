package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This type captures the various default values for a field. This must be the
 * same value that points to the fieldDataxmlid declared in the responses of a
 * namedQuery to retrieve the appropriate value.
 * 
 * 
 *          <p>
 *          Java class for DefaultValueType complex type.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 * 
 *          <pre>
 * &lt;complexType name="DefaultValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ObsBrowseValue" type="{http://niku.com/xog}ObsBrowseValueType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SkillBrowseValue" type="{http://niku.com/xog}SkillBrowseValueType" minOccurs="0"/>
 *         &lt;element name="AvailBrowseValue" type="{http://niku.com/xog}AvailBrowseValueType" minOccurs="0"/>
 *         &lt;element name="TimeBrowseValue" type="{http://niku.com/xog}TimeBrowseValueType" minOccurs="0"/>
 *         &lt;element name="LookupValue" type="{http://niku.com/xog}LookupValueType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Document" type="{http://niku.com/xog}DocumentType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="replace" type="{http://niku.com/xog}MacroType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultValueType", propOrder = { "obsBrowseValue", "skillBrowseValue", "availBrowseValue",
		"timeBrowseValue", "lookupValue", "document" })
public class DefaultValueType {

	// propOrder fixes the output order: obsBrowseValue, skillBrowseValue, availBrowseValue,
	// timeBrowseValue, lookupValue, document. Reordering the fields here does not change that
	// order.
	protected List<ObsBrowseValueType> obsBrowseValue;
	// The three browse values are single and optional. null means absent, and their getters return
	// it unchanged with no default.
	protected SkillBrowseValueType skillBrowseValue;
	protected AvailBrowseValueType availBrowseValue;
	protected TimeBrowseValueType timeBrowseValue;
	protected List<LookupValueType> lookupValue;
	protected List<DocumentType> document;
	// value is written as a plain string attribute. Nothing here ties it to the child elements or
	// checks it against them.
	@XmlAttribute
	protected String value;
	// replace stays null when the attribute is absent, and getReplace returns it as is.
	@XmlAttribute
	protected MacroType replace;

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
		// Created on first access, so callers can always add to it. An empty list writes no
		// ObsBrowseValue output.
		if (obsBrowseValue == null) {
			obsBrowseValue = new ArrayList<ObsBrowseValueType>();
		}
		return this.obsBrowseValue;
	}

	/**
	 * Gets the value of the skillBrowseValue property.
	 * 
	 * possible object is {@link SkillBrowseValueType }
	 * 
	 */
	public SkillBrowseValueType getSkillBrowseValue() {
		return skillBrowseValue;
	}

	/**
	 * Sets the value of the skillBrowseValue property.
	 * 
	 * allowed object is {@link SkillBrowseValueType }
	 * 
	 */
	public void setSkillBrowseValue(SkillBrowseValueType value) {
		this.skillBrowseValue = value;
	}

	/**
	 * Gets the value of the availBrowseValue property.
	 * 
	 * possible object is {@link AvailBrowseValueType }
	 * 
	 */
	public AvailBrowseValueType getAvailBrowseValue() {
		return availBrowseValue;
	}

	/**
	 * Sets the value of the availBrowseValue property.
	 * 
	 * allowed object is {@link AvailBrowseValueType }
	 * 
	 */
	public void setAvailBrowseValue(AvailBrowseValueType value) {
		this.availBrowseValue = value;
	}

	/**
	 * Gets the value of the timeBrowseValue property.
	 * 
	 * possible object is {@link TimeBrowseValueType }
	 * 
	 */
	public TimeBrowseValueType getTimeBrowseValue() {
		return timeBrowseValue;
	}

	/**
	 * Sets the value of the timeBrowseValue property.
	 * 
	 * allowed object is {@link TimeBrowseValueType }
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
		// Same lazy creation. Lookup values are written in list order, after the three browse
		// values.
		if (lookupValue == null) {
			lookupValue = new ArrayList<LookupValueType>();
		}
		return this.lookupValue;
	}

	/**
	 * Gets the value of the document property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the document property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDocument().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DocumentType }
	 * 
	 * 
	 */
	public List<DocumentType> getDocument() {
		// Same lazy creation. Documents come last in the output, after the lookup values.
		if (document == null) {
			document = new ArrayList<DocumentType>();
		}
		return this.document;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the replace property.
	 * 
	 * possible object is {@link MacroType }
	 * 
	 */
	public MacroType getReplace() {
		return replace;
	}

	/**
	 * Sets the value of the replace property.
	 * 
	 * allowed object is {@link MacroType }
	 * 
	 */
	public void setReplace(MacroType value) {
		this.replace = value;
	}

}
