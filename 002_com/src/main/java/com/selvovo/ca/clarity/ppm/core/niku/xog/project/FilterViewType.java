package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterViewType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="FilterViewType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="section" type="{http://www.niku.com/xog}ViewSectionType" minOccurs="0"/>
 *         &lt;element name="filterValueSet" type="{http://www.niku.com/xog}FilterValueSetType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="defaultDisplay" type="{http://www.niku.com/xog}DefaultDisplayType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="expression" type="{http://www.niku.com/xog}ExpressionType" minOccurs="0"/>
 *         &lt;element name="subObject" type="{http://www.niku.com/xog}SubObjectType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="code" use="required" type="{http://www.niku.com/xog}CodeType" />
 *       &lt;attribute name="objectCode" type="{http://www.niku.com/xog}CodeType" />
 *       &lt;attribute name="parentObjectCode" type="{http://www.niku.com/xog}CodeType" />
 *       &lt;attribute name="componentCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dataProviderType" type="{http://www.niku.com/xog}DataProviderType" />
 *       &lt;attribute name="dataProviderId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="lastChangedInRelease" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lastChangedInRevision" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="obsTableNameKey" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="partitionCode" type="{http://www.niku.com/xog}CodeType" />
 *       &lt;attribute name="isCustomized" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterViewType", propOrder = { "section", "filterValueSet",
		"defaultDisplay", "expression", "subObject" })
public class FilterViewType {

	// Element names come straight from these field names because there is no @XmlElement. Output
	// order is set by propOrder: section, filterValueSet, defaultDisplay, expression, then
	// subObject.
	protected ViewSectionType section;
	protected List<FilterValueSetType> filterValueSet;
	protected List<DefaultDisplayType> defaultDisplay;
	protected ExpressionType expression;
	protected List<SubObjectType> subObject;
	// code is the only attribute flagged required. Its getter adds no default, so it returns null
	// until set.
	@XmlAttribute(required = true)
	protected String code;
	@XmlAttribute
	protected String objectCode;
	@XmlAttribute
	protected String parentObjectCode;
	@XmlAttribute
	protected String componentCode;
	@XmlAttribute
	protected DataProviderType dataProviderType;
	@XmlAttribute
	protected String dataProviderId;
	// id is a BigInteger because xs:integer has no fixed range. Values beyond the range of long
	// are kept intact.
	@XmlAttribute
	protected BigInteger id;
	@XmlAttribute
	protected String lastChangedInRelease;
	@XmlAttribute
	protected String lastChangedInRevision;
	@XmlAttribute
	protected String obsTableNameKey;
	@XmlAttribute
	protected String partitionCode;
	// The field name already starts with "is", so the boolean accessors are isIsCustomized and
	// setIsCustomized.
	@XmlAttribute
	protected Boolean isCustomized;

	/**
	 * Gets the value of the section property.
	 * 
	 * @return possible object is {@link ViewSectionType }
	 * 
	 */
	public ViewSectionType getSection() {
		return section;
	}

	/**
	 * Sets the value of the section property.
	 * 
	 * @param value
	 *            allowed object is {@link ViewSectionType }
	 * 
	 */
	public void setSection(ViewSectionType value) {
		this.section = value;
	}

	/**
	 * Gets the value of the filterValueSet property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the filterValueSet property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFilterValueSet().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FilterValueSetType }
	 * 
	 * 
	 */
	public List<FilterValueSetType> getFilterValueSet() {
		// The list is created on first access, so it is never null. Entries are written in list
		// order, and an empty list writes no filterValueSet elements.
		if (filterValueSet == null) {
			filterValueSet = new ArrayList<FilterValueSetType>();
		}
		return this.filterValueSet;
	}

	/**
	 * Gets the value of the defaultDisplay property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the defaultDisplay property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDefaultDisplay().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DefaultDisplayType }
	 * 
	 * 
	 */
	public List<DefaultDisplayType> getDefaultDisplay() {
		// Same lazy rule as getFilterValueSet, applied to defaultDisplay elements.
		if (defaultDisplay == null) {
			defaultDisplay = new ArrayList<DefaultDisplayType>();
		}
		return this.defaultDisplay;
	}

	/**
	 * Gets the value of the expression property.
	 * 
	 * @return possible object is {@link ExpressionType }
	 * 
	 */
	public ExpressionType getExpression() {
		return expression;
	}

	/**
	 * Sets the value of the expression property.
	 * 
	 * @param value
	 *            allowed object is {@link ExpressionType }
	 * 
	 */
	public void setExpression(ExpressionType value) {
		this.expression = value;
	}

	/**
	 * Gets the value of the subObject property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the subObject property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSubObject().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SubObjectType }
	 * 
	 * 
	 */
	public List<SubObjectType> getSubObject() {
		// Same lazy rule as getFilterValueSet, applied to subObject elements.
		if (subObject == null) {
			subObject = new ArrayList<SubObjectType>();
		}
		return this.subObject;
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
	 * Gets the value of the objectCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectCode() {
		return objectCode;
	}

	/**
	 * Sets the value of the objectCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectCode(String value) {
		this.objectCode = value;
	}

	/**
	 * Gets the value of the parentObjectCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getParentObjectCode() {
		return parentObjectCode;
	}

	/**
	 * Sets the value of the parentObjectCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setParentObjectCode(String value) {
		this.parentObjectCode = value;
	}

	/**
	 * Gets the value of the componentCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getComponentCode() {
		return componentCode;
	}

	/**
	 * Sets the value of the componentCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setComponentCode(String value) {
		this.componentCode = value;
	}

	/**
	 * Gets the value of the dataProviderType property.
	 * 
	 * @return possible object is {@link DataProviderType }
	 * 
	 */
	public DataProviderType getDataProviderType() {
		// An absent attribute reads as DataProviderType.OBJECT. The field stays null, so the
		// attribute is still omitted when this object is marshalled.
		if (dataProviderType == null) {
			return DataProviderType.OBJECT;
		} else {
			return dataProviderType;
		}
	}

	/**
	 * Sets the value of the dataProviderType property.
	 * 
	 * @param value
	 *            allowed object is {@link DataProviderType }
	 * 
	 */
	public void setDataProviderType(DataProviderType value) {
		this.dataProviderType = value;
	}

	/**
	 * Gets the value of the dataProviderId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataProviderId() {
		return dataProviderId;
	}

	/**
	 * Sets the value of the dataProviderId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataProviderId(String value) {
		this.dataProviderId = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setId(BigInteger value) {
		this.id = value;
	}

	/**
	 * Gets the value of the lastChangedInRelease property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastChangedInRelease() {
		return lastChangedInRelease;
	}

	/**
	 * Sets the value of the lastChangedInRelease property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastChangedInRelease(String value) {
		this.lastChangedInRelease = value;
	}

	/**
	 * Gets the value of the lastChangedInRevision property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastChangedInRevision() {
		return lastChangedInRevision;
	}

	/**
	 * Sets the value of the lastChangedInRevision property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastChangedInRevision(String value) {
		this.lastChangedInRevision = value;
	}

	/**
	 * Gets the value of the obsTableNameKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObsTableNameKey() {
		return obsTableNameKey;
	}

	/**
	 * Sets the value of the obsTableNameKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObsTableNameKey(String value) {
		this.obsTableNameKey = value;
	}

	/**
	 * Gets the value of the partitionCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPartitionCode() {
		// An absent attribute reads as "NIKU.ROOT", but the field stays null and marshalled XML
		// carries no partitionCode. Copying this getter's result into another object makes the
		// default explicit there.
		if (partitionCode == null) {
			return "NIKU.ROOT";
		} else {
			return partitionCode;
		}
	}

	/**
	 * Sets the value of the partitionCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPartitionCode(String value) {
		this.partitionCode = value;
	}

	/**
	 * Gets the value of the isCustomized property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isIsCustomized() {
		// A null isCustomized reads as false. The attribute is written only after a non-null value
		// is set.
		if (isCustomized == null) {
			return false;
		} else {
			return isCustomized;
		}
	}

	/**
	 * Sets the value of the isCustomized property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsCustomized(Boolean value) {
		this.isCustomized = value;
	}

}
