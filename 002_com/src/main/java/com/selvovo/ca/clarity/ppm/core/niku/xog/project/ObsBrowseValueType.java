package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ObsBrowseValueType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ObsBrowseValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="unitId" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="unitName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="addOption" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;enumeration value="selected_unit_only"/>
 *             &lt;enumeration value="selected_unit_and_below"/>
 *             &lt;enumeration value="selected_unit_and_above"/>
 *             &lt;enumeration value="specific_units"/>
 *             &lt;enumeration value="subunits_of_specific_units"/>
 *             &lt;enumeration value="all_units_within_level"/>
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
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
	 * All attributes use boxed types, so an attribute that is absent stays null instead of
	 * defaulting to zero.
	 */
	@XmlAttribute
	protected Long unitId;
	@XmlAttribute
	protected String unitName;
	/**
	 * Marked as required, but setAddOption still accepts null and nothing in this class checks for
	 * it. Its text values are those of ObsAddOptionType.
	 */
	@XmlAttribute(required = true)
	protected ObsAddOptionType addOption;
	@XmlAttribute
	protected Long typeId;
	@XmlAttribute
	protected Long levelId;
	@XmlAttribute
	protected String typeName;
	/**
	 * Maps xs:int, while the id attributes map xs:long. A depth outside the int range cannot be
	 * held here.
	 */
	@XmlAttribute
	protected Integer depth;

	/**
	 * Gets the value of the unitId property.
	 * 
	 */
	public Long getUnitId() {
		return unitId;
	}

	/**
	 * Sets the value of the unitId property.
	 * 
	 */
	public void setUnitId(Long value) {
		this.unitId = value;
	}

	/**
	 * Gets the value of the unitName property.
	 * 
	 */
	public String getUnitName() {
		return unitName;
	}

	/**
	 * Sets the value of the unitName property.
	 * 
	 */
	public void setUnitName(String value) {
		this.unitName = value;
	}

	/**
	 * Gets the value of the addOption property.
	 * 
	 */
	public ObsAddOptionType getAddOption() {
		return addOption;
	}

	/**
	 * Sets the value of the addOption property.
	 * 
	 */
	public void setAddOption(ObsAddOptionType value) {
		this.addOption = value;
	}

	/**
	 * Gets the value of the typeId property.
	 * 
	 */
	public Long getTypeId() {
		return typeId;
	}

	/**
	 * Sets the value of the typeId property.
	 * 
	 */
	public void setTypeId(Long value) {
		this.typeId = value;
	}

	/**
	 * Gets the value of the levelId property.
	 * 
	 */
	public Long getLevelId() {
		return levelId;
	}

	/**
	 * Sets the value of the levelId property.
	 * 
	 */
	public void setLevelId(Long value) {
		this.levelId = value;
	}

	/**
	 * Gets the value of the typeName property.
	 * 
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * Sets the value of the typeName property.
	 * 
	 */
	public void setTypeName(String value) {
		this.typeName = value;
	}

	/**
	 * Gets the value of the depth property.
	 * 
	 */
	public Integer getDepth() {
		return depth;
	}

	/**
	 * Sets the value of the depth property.
	 * 
	 */
	public void setDepth(Integer value) {
		this.depth = value;
	}

}
