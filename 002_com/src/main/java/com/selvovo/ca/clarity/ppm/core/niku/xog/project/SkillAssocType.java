package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *                 This type specifies the attributes of a skill association.
 * 			
 * 
 * <p>Java class for SkillAssocType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SkillAssocType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="skillCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="interestLevel" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="proficiencyLevel" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="weight" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SkillAssocType")
public class SkillAssocType {

	/**
	 * The schema requires skillCode, but nothing here rejects null. An unset code is simply left
	 * out when written.
	 */
	@XmlAttribute(required = true)
	protected String skillCode;
	/**
	 * Both levels are free text in this type, not numbers. No value or range is checked by either
	 * setter.
	 */
	@XmlAttribute
	protected String interestLevel;
	@XmlAttribute
	protected String proficiencyLevel;
	/**
	 * BigInteger has no fixed bound, matching xsd:integer. It is null when the attribute is absent
	 * and then omitted on output. Converting it with intValue() keeps only the low 32 bits: 2^32 +
	 * 5 becomes 5.
	 */
	@XmlAttribute
	protected BigInteger weight;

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
	 * Gets the value of the interestLevel property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInterestLevel() {
		return interestLevel;
	}

	/**
	 * Sets the value of the interestLevel property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInterestLevel(String value) {
		this.interestLevel = value;
	}

	/**
	 * Gets the value of the proficiencyLevel property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProficiencyLevel() {
		return proficiencyLevel;
	}

	/**
	 * Sets the value of the proficiencyLevel property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProficiencyLevel(String value) {
		this.proficiencyLevel = value;
	}

	/**
	 * Gets the value of the weight property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getWeight() {
		return weight;
	}

	/**
	 * Sets the value of the weight property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setWeight(BigInteger value) {
		this.weight = value;
	}

}
