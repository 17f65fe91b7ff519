package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AllocationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AllocationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog}Details" minOccurs="0"/>
 *         &lt;element ref="{http://www.niku.com/xog}CustomInformation" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="allocationCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="entityCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="locationCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="departmentCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="resourceClassCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="chargeCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="investmentCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="tableName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="utilityCode1" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="utilityCode2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="transactionClassCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="typeCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="statusCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="chgRemtoOverhead" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="cbkType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="cbkSubtype" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pageLayoutCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllocationType", propOrder = { "details", "customInformation" })
public class AllocationType {

	// Output order follows propOrder: Details, then CustomInformation. Renaming either field means
	// updating propOrder to match, or the JAXB context will not build. Both elements are optional,
	// and null leaves them out.
	@XmlElement(name = "Details")
	protected Details details;
	@XmlElement(name = "CustomInformation")
	protected CustomInformation customInformation;
	// Attributes without an explicit name take the field name, so renaming any field below changes
	// the XML attribute name. allocationCode is required by the schema, but it is not checked here
	// and can be null.
	@XmlAttribute(required = true)
	protected String allocationCode;
	// For the optional codes, null leaves the attribute out of the output, while an empty string
	// writes an empty attribute.
	@XmlAttribute
	protected String entityCode;
	@XmlAttribute
	protected String locationCode;
	@XmlAttribute
	protected String departmentCode;
	@XmlAttribute
	protected String resourceClassCode;
	@XmlAttribute
	protected String chargeCode;
	@XmlAttribute
	protected String investmentCode;
	@XmlAttribute
	protected String tableName;
	@XmlAttribute
	protected String utilityCode1;
	@XmlAttribute
	protected String utilityCode2;
	@XmlAttribute
	protected String transactionClassCode;
	@XmlAttribute
	protected String typeCode;
	// statusCode, cbkType and cbkSubtype are schema-required like allocationCode. They must be set
	// before marshalling for the output to satisfy the schema.
	@XmlAttribute(required = true)
	protected String statusCode;
	// This is boxed so that an absent attribute stays null and is not written back as false.
	@XmlAttribute
	protected Boolean chgRemtoOverhead;
	// cbkType and cbkSubtype are separate required attributes. Setting only one still leaves the
	// output incomplete against the schema.
	@XmlAttribute(required = true)
	protected String cbkType;
	@XmlAttribute(required = true)
	protected String cbkSubtype;
	@XmlAttribute
	protected String pageLayoutCode;

	/**
	 * Gets the value of the details property.
	 * 
	 * @return possible object is {@link Details }
	 * 
	 */
	public Details getDetails() {
		// This may be null, because Details is optional.
		return details;
	}

	/**
	 * Sets the value of the details property.
	 * 
	 * @param value
	 *            allowed object is {@link Details }
	 * 
	 */
	public void setDetails(Details value) {
		this.details = value;
	}

	/**
	 * Gets the value of the customInformation property.
	 * 
	 * @return possible object is {@link CustomInformation }
	 * 
	 */
	public CustomInformation getCustomInformation() {
		// This may be null, because CustomInformation is optional.
		return customInformation;
	}

	/**
	 * Sets the value of the customInformation property.
	 * 
	 * @param value
	 *            allowed object is {@link CustomInformation }
	 * 
	 */
	public void setCustomInformation(CustomInformation value) {
		this.customInformation = value;
	}

	/**
	 * Gets the value of the allocationCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAllocationCode() {
		return allocationCode;
	}

	/**
	 * Sets the value of the allocationCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAllocationCode(String value) {
		this.allocationCode = value;
	}

	/**
	 * Gets the value of the entityCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntityCode() {
		return entityCode;
	}

	/**
	 * Sets the value of the entityCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntityCode(String value) {
		this.entityCode = value;
	}

	/**
	 * Gets the value of the locationCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocationCode() {
		return locationCode;
	}

	/**
	 * Sets the value of the locationCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocationCode(String value) {
		this.locationCode = value;
	}

	/**
	 * Gets the value of the departmentCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDepartmentCode() {
		return departmentCode;
	}

	/**
	 * Sets the value of the departmentCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDepartmentCode(String value) {
		this.departmentCode = value;
	}

	/**
	 * Gets the value of the resourceClassCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getResourceClassCode() {
		return resourceClassCode;
	}

	/**
	 * Sets the value of the resourceClassCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setResourceClassCode(String value) {
		this.resourceClassCode = value;
	}

	/**
	 * Gets the value of the chargeCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChargeCode() {
		return chargeCode;
	}

	/**
	 * Sets the value of the chargeCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChargeCode(String value) {
		this.chargeCode = value;
	}

	/**
	 * Gets the value of the investmentCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInvestmentCode() {
		return investmentCode;
	}

	/**
	 * Sets the value of the investmentCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInvestmentCode(String value) {
		this.investmentCode = value;
	}

	/**
	 * Gets the value of the tableName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets the value of the tableName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTableName(String value) {
		this.tableName = value;
	}

	/**
	 * Gets the value of the utilityCode1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUtilityCode1() {
		return utilityCode1;
	}

	/**
	 * Sets the value of the utilityCode1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUtilityCode1(String value) {
		this.utilityCode1 = value;
	}

	/**
	 * Gets the value of the utilityCode2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUtilityCode2() {
		return utilityCode2;
	}

	/**
	 * Sets the value of the utilityCode2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUtilityCode2(String value) {
		this.utilityCode2 = value;
	}

	/**
	 * Gets the value of the transactionClassCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTransactionClassCode() {
		return transactionClassCode;
	}

	/**
	 * Sets the value of the transactionClassCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTransactionClassCode(String value) {
		this.transactionClassCode = value;
	}

	/**
	 * Gets the value of the typeCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTypeCode() {
		return typeCode;
	}

	/**
	 * Sets the value of the typeCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypeCode(String value) {
		this.typeCode = value;
	}

	/**
	 * Gets the value of the statusCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the value of the statusCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatusCode(String value) {
		this.statusCode = value;
	}

	/**
	 * Gets the value of the chgRemtoOverhead property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isChgRemtoOverhead() {
		// This returns the boxed value, which is null when the attribute was absent. Unboxing it
		// in a condition then throws NullPointerException. Unlike AttributeType.isReadOnly, there
		// is no default of false here.
		return chgRemtoOverhead;
	}

	/**
	 * Sets the value of the chgRemtoOverhead property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setChgRemtoOverhead(Boolean value) {
		this.chgRemtoOverhead = value;
	}

	/**
	 * Gets the value of the cbkType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCbkType() {
		return cbkType;
	}

	/**
	 * Sets the value of the cbkType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCbkType(String value) {
		this.cbkType = value;
	}

	/**
	 * Gets the value of the cbkSubtype property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCbkSubtype() {
		return cbkSubtype;
	}

	/**
	 * Sets the value of the cbkSubtype property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCbkSubtype(String value) {
		this.cbkSubtype = value;
	}

	/**
	 * Gets the value of the pageLayoutCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPageLayoutCode() {
		return pageLayoutCode;
	}

	/**
	 * Sets the value of the pageLayoutCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPageLayoutCode(String value) {
		this.pageLayoutCode = value;
	}

}
