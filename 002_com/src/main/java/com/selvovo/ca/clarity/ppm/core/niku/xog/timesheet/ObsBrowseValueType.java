package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * OBS node select options
 * 
 * <p>
 * Java class for ObsBrowseValueType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ObsBrowseValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="unitId" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="unitName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="addOption" use="required" type="{urn:xog:admin:timesheet}ObsAddOptionType" />
 *       &lt;attribute name="typeId" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="levelId" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="typeName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="depth" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObsBrowseValueType")
public class ObsBrowseValueType {

	/**
	 * Field access binds these fields directly, so the XML names come from these annotations and
	 * the getters and setters play no part in reading or writing XML. Wrapper types let null stand
	 * for an absent attribute, and a null value is left out when written.
	 */
	@XmlAttribute(name = "unitId")
	protected Long unitId;
	@XmlAttribute(name = "unitName")
	protected String unitName;
	/**
	 * Marked required, yet the setter accepts null, and nothing in this class rejects an object
	 * whose addOption was never set.
	 */
	@XmlAttribute(name = "addOption", required = true)
	protected ObsAddOptionType addOption;
	/**
	 * typeId, levelId and typeName are separate attributes; setting one does not fill in or clear
	 * the others.
	 */
	@XmlAttribute(name = "typeId")
	protected Long typeId;
	@XmlAttribute(name = "levelId")
	protected Long levelId;
	@XmlAttribute(name = "typeName")
	protected String typeName;
	@XmlAttribute(name = "depth")
	protected Integer depth;

	/**
	 * Gets the value of the unitId property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getUnitId() {
		// Null when the attribute was absent, so unboxing straight to long throws
		// NullPointerException.
		return unitId;
	}

	/**
	 * Sets the value of the unitId property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setUnitId(Long value) {
		this.unitId = value;
	}

	/**
	 * Gets the value of the unitName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUnitName() {
		return unitName;
	}

	/**
	 * Sets the value of the unitName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUnitName(String value) {
		this.unitName = value;
	}

	/**
	 * Gets the value of the addOption property.
	 * 
	 * @return possible object is {@link ObsAddOptionType }
	 * 
	 */
	public ObsAddOptionType getAddOption() {
		return addOption;
	}

	/**
	 * Sets the value of the addOption property.
	 * 
	 * @param value
	 *            allowed object is {@link ObsAddOptionType }
	 * 
	 */
	public void setAddOption(ObsAddOptionType value) {
		this.addOption = value;
	}

	/**
	 * Gets the value of the typeId property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getTypeId() {
		return typeId;
	}

	/**
	 * Sets the value of the typeId property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setTypeId(Long value) {
		this.typeId = value;
	}

	/**
	 * Gets the value of the levelId property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getLevelId() {
		return levelId;
	}

	/**
	 * Sets the value of the levelId property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setLevelId(Long value) {
		this.levelId = value;
	}

	/**
	 * Gets the value of the typeName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * Sets the value of the typeName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypeName(String value) {
		this.typeName = value;
	}

	/**
	 * Gets the value of the depth property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getDepth() {
		// Null when absent, so unboxing to int throws NullPointerException; check for null before
		// any arithmetic.
		return depth;
	}

	/**
	 * Sets the value of the depth property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setDepth(Integer value) {
		this.depth = value;
	}

}
