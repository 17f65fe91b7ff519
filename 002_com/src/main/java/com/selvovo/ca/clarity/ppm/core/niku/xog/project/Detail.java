package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          Each allocation (A classification of investment dollars.) must have
 *          a Detail or Details block. Detail ties the funding distribution to a
 *          specific GL Code, using the GLCode ID (format #.#.#) as the unique
 *          identifier.
 * 
 *          <p>
 *          Java class for anonymous complex type.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 * 
 *          <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://niku.com/xog}Percentage" minOccurs="0"/>
 *         &lt;element ref="{http://niku.com/xog}CustomInformation" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="glAccountMain" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="glAccountSub" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="department" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="flatAmount" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="weightable" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "percentage", "customInformation" })
@XmlRootElement(name = "Detail")
public class Detail {

	// Percentage is an optional single element, and null leaves it out. Per propOrder it always
	// precedes any CustomInformation.
	@XmlElement(name = "Percentage")
	protected TsvType percentage;
	@XmlElement(name = "CustomInformation")
	protected List<CustomInformation> customInformation;
	// The three GL attributes are required by the schema, yet the setters accept null. A null
	// value is omitted on output.
	@XmlAttribute(required = true)
	protected String glAccountMain;
	@XmlAttribute(required = true)
	protected String glAccountSub;
	@XmlAttribute(required = true)
	protected String department;
	// Long rather than long, so absence is distinguishable from zero. Both amounts stay null when
	// absent, and their getters return null without a default.
	@XmlAttribute
	protected Long flatAmount;
	@XmlAttribute
	protected Long weightable;

	/**
	 * Gets the value of the percentage property.
	 * 
	 * possible object is {@link TsvType }
	 * 
	 */
	public TsvType getPercentage() {
		return percentage;
	}

	/**
	 * Sets the value of the percentage property.
	 * 
	 * allowed object is {@link TsvType }
	 * 
	 */
	public void setPercentage(TsvType value) {
		this.percentage = value;
	}

	/**
	 * Gets the value of the customInformation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the customInformation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCustomInformation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CustomInformation }
	 * 
	 * 
	 */
	public List<CustomInformation> getCustomInformation() {
		// Created on first access, so callers can always add to it. An empty list writes no
		// CustomInformation element.
		if (customInformation == null) {
			customInformation = new ArrayList<CustomInformation>();
		}
		return this.customInformation;
	}

	/**
	 * Gets the value of the glAccountMain property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getGlAccountMain() {
		return glAccountMain;
	}

	/**
	 * Sets the value of the glAccountMain property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setGlAccountMain(String value) {
		this.glAccountMain = value;
	}

	/**
	 * Gets the value of the glAccountSub property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getGlAccountSub() {
		return glAccountSub;
	}

	/**
	 * Sets the value of the glAccountSub property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setGlAccountSub(String value) {
		this.glAccountSub = value;
	}

	/**
	 * Gets the value of the department property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * Sets the value of the department property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setDepartment(String value) {
		this.department = value;
	}

	/**
	 * Gets the value of the flatAmount property.
	 * 
	 * possible object is {@link Long }
	 * 
	 */
	public Long getFlatAmount() {
		// This may return null. Unboxing it straight to long throws NullPointerException when the
		// attribute was absent.
		return flatAmount;
	}

	/**
	 * Sets the value of the flatAmount property.
	 * 
	 * allowed object is {@link Long }
	 * 
	 */
	public void setFlatAmount(Long value) {
		this.flatAmount = value;
	}

	/**
	 * Gets the value of the weightable property.
	 * 
	 * possible object is {@link Long }
	 * 
	 */
	public Long getWeightable() {
		return weightable;
	}

	/**
	 * Sets the value of the weightable property.
	 * 
	 * allowed object is {@link Long }
	 * 
	 */
	public void setWeightable(Long value) {
		this.weightable = value;
	}

}
