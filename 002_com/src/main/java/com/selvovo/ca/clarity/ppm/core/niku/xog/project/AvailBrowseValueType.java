package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for AvailBrowseValueType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AvailBrowseValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog}availValue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="minimumMatch" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="includeSoftBooking" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AvailBrowseValueType", propOrder = { "availValue" })
public class AvailBrowseValueType {

	// With no @XmlElement, each item is written as an availValue element, named after the field.
	// An empty or null list writes none.
	protected List<AvailValue> availValue;
	// minimumMatch is a BigInteger because xs:integer is unbounded. null leaves the attribute out.
	@XmlAttribute
	protected BigInteger minimumMatch;
	// This is boxed so that absence is kept. isIncludeSoftBooking still reports it as false.
	@XmlAttribute
	protected Boolean includeSoftBooking;

	/**
	 * Gets the value of the availValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the availValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAvailValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AvailBrowseValueType.AvailValue }
	 * 
	 * 
	 */
	public List<AvailValue> getAvailValue() {
		// The list is created on first access. It is the live field, so additions are marshalled.
		if (availValue == null) {
			availValue = new ArrayList<AvailValue>();
		}
		return this.availValue;
	}

	/**
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getMinimumMatch() {
		return minimumMatch;
	}

	/**
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setMinimumMatch(BigInteger value) {
		this.minimumMatch = value;
	}

	/**
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isIncludeSoftBooking() {
		// An absent attribute reads as false. Only the stored null, and not this getter, shows
		// that nothing was given.
		if (includeSoftBooking == null) {
			return false;
		} else {
			return includeSoftBooking;
		}
	}

	/**
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIncludeSoftBooking(Boolean value) {
		this.includeSoftBooking = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="unitType" use="required" type="{http://www.niku.com/xog}AvailUnitType" />
	 *       &lt;attribute name="quantity" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
	 *       &lt;attribute name="startDate" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
	 *       &lt;attribute name="endDate" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AvailValue {

		/**
		 * value is the only optional attribute of an entry, and null leaves it out.
		 */
		@XmlAttribute
		protected String value;
		/**
		 * unitType must be one of the AvailUnitType values. It is schema-required but not checked
		 * here.
		 */
		@XmlAttribute(required = true)
		protected AvailUnitType unitType;
		/**
		 * Because this is a primitive double, a missing attribute reads as 0.0 and the attribute
		 * is always written.
		 */
		@XmlAttribute(required = true)
		protected double quantity;
		/**
		 * The date schema type makes both dates marshal in xs:date form, for example 2020-01-31,
		 * without a time part.
		 */
		@XmlAttribute(required = true)
		@XmlSchemaType(name = "date")
		protected XMLGregorianCalendar startDate;
		@XmlAttribute(required = true)
		@XmlSchemaType(name = "date")
		protected XMLGregorianCalendar endDate;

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
		 * Gets the value of the unitType property.
		 * 
		 * @return possible object is {@link AvailUnitType }
		 * 
		 */
		public AvailUnitType getUnitType() {
			return unitType;
		}

		/**
		 * Sets the value of the unitType property.
		 * 
		 * @param value
		 *            allowed object is {@link AvailUnitType }
		 * 
		 */
		public void setUnitType(AvailUnitType value) {
			this.unitType = value;
		}

		/**
		 * Gets the value of the quantity property.
		 * 
		 */
		public double getQuantity() {
			return quantity;
		}

		/**
		 * Sets the value of the quantity property.
		 * 
		 */
		public void setQuantity(double value) {
			this.quantity = value;
		}

		/**
		 * Gets the value of the startDate property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getStartDate() {
			return startDate;
		}

		/**
		 * Sets the value of the startDate property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setStartDate(XMLGregorianCalendar value) {
			this.startDate = value;
		}

		/**
		 * Gets the value of the endDate property.
		 * 
		 * @return possible object is {@link XMLGregorianCalendar }
		 * 
		 */
		public XMLGregorianCalendar getEndDate() {
			return endDate;
		}

		/**
		 * Sets the value of the endDate property.
		 * 
		 * @param value
		 *            allowed object is {@link XMLGregorianCalendar }
		 * 
		 */
		public void setEndDate(XMLGregorianCalendar value) {
			this.endDate = value;
		}

	}

}
