package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *                 This type sub-type describes the mapping between a skill code 
 *                         and its proficiency level in the scale [0-1].
 * 			
 * 
 * <p>Java class for SkillBrowseValueType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SkillBrowseValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="skillValue" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="skillId" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="skillCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="weight" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="lowerProficiencyLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="upperProficiencyLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="interestLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="minimumMatch" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SkillBrowseValueType", propOrder = { "skillValue" })
public class SkillBrowseValueType {

	// With no @XmlElement, the element name is taken from the field, "skillValue". Renaming the
	// field changes the XML name.
	protected List<SkillValue> skillValue;
	// Null when absent and then omitted on output. Nothing here compares it with the number of
	// skill values or bounds its range.
	@XmlAttribute
	protected BigInteger minimumMatch;

	/**
	 * Gets the value of the skillValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the skillValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSkillValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link SkillBrowseValueType.SkillValue }
	 * 
	 * 
	 */
	public List<SkillValue> getSkillValue() {
		// Created on first use, so the getter never returns null. An empty list writes no
		// skillValue elements.
		if (skillValue == null) {
			skillValue = new ArrayList<SkillValue>();
		}
		return this.skillValue;
	}

	/**
	 * Gets the value of the minimumMatch property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getMinimumMatch() {
		return minimumMatch;
	}

	/**
	 * Sets the value of the minimumMatch property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setMinimumMatch(BigInteger value) {
		this.minimumMatch = value;
	}

	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="skillId" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
	 *       &lt;attribute name="skillCode" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="weight" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
	 *       &lt;attribute name="lowerProficiencyLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
	 *       &lt;attribute name="upperProficiencyLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
	 *       &lt;attribute name="interestLevel" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class SkillValue {

		/**
		 * Nested because the schema gives skillValue an anonymous type. The setter's parameter
		 * shares this field's name, hence the this.value assignment.
		 */
		@XmlAttribute
		protected String value;
		/**
		 * The five required attributes are primitive longs. They read 0 when missing from input
		 * and are always written, so an unset skillId goes out as 0, indistinguishable from a real
		 * 0.
		 */
		@XmlAttribute(required = true)
		protected long skillId;
		/**
		 * skillCode is optional even though skillId is required. It may be null and is then left
		 * out.
		 */
		@XmlAttribute
		protected String skillCode;
		/**
		 * Unlike SkillAssocType's BigInteger weight, this is a 64-bit long. No value above
		 * 9223372036854775807 can be held.
		 */
		@XmlAttribute(required = true)
		protected long weight;
		/**
		 * The lower and upper levels are set independently. Nothing keeps lower at or below upper,
		 * so a lower of 5 with an upper of 2 is stored as given.
		 */
		@XmlAttribute(required = true)
		protected long lowerProficiencyLevel;
		@XmlAttribute(required = true)
		protected long upperProficiencyLevel;
		@XmlAttribute(required = true)
		protected long interestLevel;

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
		 * Gets the value of the skillId property.
		 * 
		 */
		public long getSkillId() {
			return skillId;
		}

		/**
		 * Sets the value of the skillId property.
		 * 
		 */
		public void setSkillId(long value) {
			this.skillId = value;
		}

		/**
		 * Gets the value of the skillCode property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSkillCode() {
			return skillCode;
		}

		/**
		 * Sets the value of the skillCode property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSkillCode(String value) {
			this.skillCode = value;
		}

		/**
		 * Gets the value of the weight property.
		 * 
		 */
		public long getWeight() {
			return weight;
		}

		/**
		 * Sets the value of the weight property.
		 * 
		 */
		public void setWeight(long value) {
			this.weight = value;
		}

		/**
		 * Gets the value of the lowerProficiencyLevel property.
		 * 
		 */
		public long getLowerProficiencyLevel() {
			return lowerProficiencyLevel;
		}

		/**
		 * Sets the value of the lowerProficiencyLevel property.
		 * 
		 */
		public void setLowerProficiencyLevel(long value) {
			this.lowerProficiencyLevel = value;
		}

		/**
		 * Gets the value of the upperProficiencyLevel property.
		 * 
		 */
		public long getUpperProficiencyLevel() {
			return upperProficiencyLevel;
		}

		/**
		 * Sets the value of the upperProficiencyLevel property.
		 * 
		 */
		public void setUpperProficiencyLevel(long value) {
			this.upperProficiencyLevel = value;
		}

		/**
		 * Gets the value of the interestLevel property.
		 * 
		 */
		public long getInterestLevel() {
			return interestLevel;
		}

		/**
		 * Sets the value of the interestLevel property.
		 * 
		 */
		public void setInterestLevel(long value) {
			this.interestLevel = value;
		}

	}

}
