package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access JAXB reads the fields directly. The defaults from getPartitionCode,
 * isIsSystem, isIsCustomized and isReadOnly exist only for callers. An absent attribute stays
 * absent when the object is written back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyViewType", propOrder = { "column", "section", "nls", "defaultDisplay", "expression" })
public class PropertyViewType {

    // Fields without @XmlElement map to elements named after the field: column, section, nls,
    // defaultDisplay and expression. They are written in propOrder order.
    protected List<ViewColumnType> column;
    protected List<ViewSectionType> section;
    protected List<NlsType> nls;
    protected DefaultDisplayType defaultDisplay;
    protected ExpressionType expression;
    // Attributes are left out of propOrder, which covers only child elements.
    @XmlAttribute
    protected BigInteger id;
    @XmlAttribute(required = true)
    protected String code;
    @XmlAttribute(required = true)
    protected String type;
    @XmlAttribute
    protected String lastChangedInRelease;
    @XmlAttribute
    protected String lastChangedInRevision;
    @XmlAttribute
    protected String objectCode;
    // These numeric attributes are kept as BigInteger with no range check, and are null when
    // absent.
    @XmlAttribute
    protected BigInteger sequence;
    @XmlAttribute
    protected String componentId;
    @XmlAttribute
    protected String partitionCode;
    @XmlAttribute
    protected Boolean isSystem;
    @XmlAttribute
    protected Boolean isCustomized;
    @XmlAttribute
    protected Boolean readOnly;
    @XmlAttribute
    protected String linkCode;
    @XmlAttribute
    protected Boolean isSecure;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewColumnType }
     * 
     * 
     */
    public List<ViewColumnType> getColumn() {
	// Created on first access, so it never returns null. Null and empty both marshal to no column
	// elements.
	if (column == null) {
	    column = new ArrayList<ViewColumnType>();
	}
	return this.column;
    }

    /**
     * Gets the value of the section property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the section property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSection().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewSectionType }
     * 
     * 
     */
    public List<ViewSectionType> getSection() {
	// Same lazy creation as getColumn. Add sections through the returned list, since there is no
	// setter.
	if (section == null) {
	    section = new ArrayList<ViewSectionType>();
	}
	return this.section;
    }

    /**
     * Gets the value of the nls property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the nls property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getNls().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getNls() {
	// Same lazy creation. Items are written as nls elements after all section elements.
	if (nls == null) {
	    nls = new ArrayList<NlsType>();
	}
	return this.nls;
    }

    /**
     * Gets the value of the defaultDisplay property.
     * 
     * @return possible object is {@link DefaultDisplayType }
     * 
     */
    public DefaultDisplayType getDefaultDisplay() {
	return defaultDisplay;
    }

    /**
     * Sets the value of the defaultDisplay property.
     * 
     * @param value
     *            allowed object is {@link DefaultDisplayType }
     * 
     */
    public void setDefaultDisplay(DefaultDisplayType value) {
	this.defaultDisplay = value;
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
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
	return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
	this.type = value;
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
     * Gets the value of the sequence property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getSequence() {
	return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setSequence(BigInteger value) {
	this.sequence = value;
    }

    /**
     * Gets the value of the componentId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getComponentId() {
	return componentId;
    }

    /**
     * Sets the value of the componentId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setComponentId(String value) {
	this.componentId = value;
    }

    /**
     * Gets the value of the partitionCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPartitionCode() {
	// An absent partition reads as "NIKU.ROOT" here. The field stays null, though, so marshalling
	// omits the attribute rather than writing this value.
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
     * Gets the value of the isSystem property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIsSystem() {
	// An absent isSystem reads as true, unlike isCustomized and readOnly, which default to false.
	// The primitive return means callers never unbox a null.
	if (isSystem == null) {
	    return true;
	} else {
	    return isSystem;
	}
    }

    /**
     * Sets the value of the isSystem property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsSystem(Boolean value) {
	this.isSystem = value;
    }

    /**
     * Gets the value of the isCustomized property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isIsCustomized() {
	// An absent attribute reads as false here, but the field stays null and is not written back.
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

    /**
     * Gets the value of the readOnly property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isReadOnly() {
	// An absent attribute reads as false. Only the getter applies this default.
	if (readOnly == null) {
	    return false;
	} else {
	    return readOnly;
	}
    }

    /**
     * Sets the value of the readOnly property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setReadOnly(Boolean value) {
	this.readOnly = value;
    }

    /**
     * Gets the value of the linkCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLinkCode() {
	return linkCode;
    }

    /**
     * Sets the value of the linkCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLinkCode(String value) {
	this.linkCode = value;
    }

    /**
     * Gets the value of the isSecure property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isIsSecure() {
	// There is no default here. It returns null when the attribute is absent, so unboxing the
	// result into a boolean throws NullPointerException.
	return isSecure;
    }

    /**
     * Sets the value of the isSecure property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsSecure(Boolean value) {
	this.isSecure = value;
    }

}
