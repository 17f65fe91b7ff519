package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Timephased grid select options
 * 
 * <p>
 * Java class for TimeBrowseValueType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TimeBrowseValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Period" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="timeLevel" use="required" type="{urn:xog:admin:timesheet}TimeLevelType" />
 *       &lt;attribute name="setTimeBy" type="{urn:xog:admin:timesheet}SetTimeByType" />
 *       &lt;attribute name="closestFromDate">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;pattern value="(CLARITY_FIELD|CLARITY_LITERAL)|([1-3]\d{3}-([0]\d|1[0-2])-([0-2]\d|3[0-1])(T([0-1]\d|2[0-3]):[0-5]\d:[0-5]\d(\.\d*)?(Z|(\+|\-)([0]\d|1[0-2]):[0-5]\d)?)?)" />
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="closestToDate">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;pattern value="(CLARITY_FIELD|CLARITY_LITERAL)|([1-3]\d{3}-([0]\d|1[0-2])-([0-2]\d|3[0-1])(T([0-1]\d|2[0-3]):[0-5]\d:[0-5]\d(\.\d*)?(Z|(\+|\-)([0]\d|1[0-2]):[0-5]\d)?)?)" />
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="rangeMacro" type="{urn:xog:admin:timesheet}TimeRangeType" />
 *       &lt;attribute name="timePeriods" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="offset" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeBrowseValueType", propOrder = { "period" })
public class TimeBrowseValueType {

	// The element name comes from @XmlElement, not the field name. The propOrder entry must match
	// the field name. Period items are written in list order.
	@XmlElement(name = "Period")
	protected List<TimeBrowseValueType.Period> period;
	// Required by the schema, but the setter accepts null and nothing in this class checks it.
	@XmlAttribute(name = "timeLevel", required = true)
	protected TimeLevelType timeLevel;
	// Optional, and null leaves the attribute out. Text that is read must match a SetTimeByType
	// value exactly.
	@XmlAttribute(name = "setTimeBy")
	protected SetTimeByType setTimeBy;
	// Kept as a String rather than a calendar because the schema pattern also admits the tokens
	// CLARITY_FIELD and CLARITY_LITERAL. The pattern allows yyyy-MM-dd, optionally followed by T,
	// hh:mm:ss, a fraction, and a zone of Z or ±hh:mm, with a year starting with 1 to 3. The
	// setter checks none of this.
	@XmlAttribute(name = "closestFromDate")
	protected String closestFromDate;
	// Follows the same pattern as closestFromDate. No order between the two dates is checked here.
	@XmlAttribute(name = "closestToDate")
	protected String closestToDate;
	// Null when absent. Text that is read must equal a TimeRangeType constant name.
	@XmlAttribute(name = "rangeMacro")
	protected TimeRangeType rangeMacro;
	// An Integer, so absence is null, and unboxing without a check throws NullPointerException. No
	// range is checked, so zero or negative values pass through.
	@XmlAttribute(name = "timePeriods")
	protected Integer timePeriods;
	// An Integer that is null when absent; no range is checked.
	@XmlAttribute(name = "offset")
	protected Integer offset;
	// This label belongs to the outer element and is separate from each Period's label.
	@XmlAttribute(name = "label")
	protected String label;

	/**
	 * Gets the value of the period property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the period property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPeriod().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TimeBrowseValueType.Period }
	 * 
	 * 
	 */
	public List<TimeBrowseValueType.Period> getPeriod() {
		// Created on first access, so the getter never returns null. An empty list writes no
		// elements.
		if (period == null) {
			period = new ArrayList<TimeBrowseValueType.Period>();
		}
		return this.period;
	}

	/**
	 * Gets the value of the timeLevel property.
	 * 
	 * @return possible object is {@link TimeLevelType }
	 * 
	 */
	public TimeLevelType getTimeLevel() {
		return timeLevel;
	}

	/**
	 * Sets the value of the timeLevel property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeLevelType }
	 * 
	 */
	public void setTimeLevel(TimeLevelType value) {
		this.timeLevel = value;
	}

	/**
	 * Gets the value of the setTimeBy property.
	 * 
	 * @return possible object is {@link SetTimeByType }
	 * 
	 */
	public SetTimeByType getSetTimeBy() {
		return setTimeBy;
	}

	/**
	 * Sets the value of the setTimeBy property.
	 * 
	 * @param value
	 *            allowed object is {@link SetTimeByType }
	 * 
	 */
	public void setSetTimeBy(SetTimeByType value) {
		this.setTimeBy = value;
	}

	/**
	 * Gets the value of the closestFromDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClosestFromDate() {
		return closestFromDate;
	}

	/**
	 * Sets the value of the closestFromDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClosestFromDate(String value) {
		this.closestFromDate = value;
	}

	/**
	 * Gets the value of the closestToDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClosestToDate() {
		return closestToDate;
	}

	/**
	 * Sets the value of the closestToDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClosestToDate(String value) {
		this.closestToDate = value;
	}

	/**
	 * Gets the value of the rangeMacro property.
	 * 
	 * @return possible object is {@link TimeRangeType }
	 * 
	 */
	public TimeRangeType getRangeMacro() {
		return rangeMacro;
	}

	/**
	 * Sets the value of the rangeMacro property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeRangeType }
	 * 
	 */
	public void setRangeMacro(TimeRangeType value) {
		this.rangeMacro = value;
	}

	/**
	 * Gets the value of the timePeriods property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getTimePeriods() {
		return timePeriods;
	}

	/**
	 * Sets the value of the timePeriods property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setTimePeriods(Integer value) {
		this.timePeriods = value;
	}

	/**
	 * Gets the value of the offset property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getOffset() {
		return offset;
	}

	/**
	 * Sets the value of the offset property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setOffset(Integer value) {
		this.offset = value;
	}

	/**
	 * Gets the value of the label property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Period {

		/**
		 * key and label are both optional, so either may be null. Nothing here keeps keys unique
		 * across the list.
		 */
		@XmlAttribute(name = "key")
		protected String key;
		@XmlAttribute(name = "label")
		protected String label;

		/**
		 * Gets the value of the key property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Sets the value of the key property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKey(String value) {
			this.key = value;
		}

		/**
		 * Gets the value of the label property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * Sets the value of the label property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLabel(String value) {
			this.label = value;
		}

	}

}
