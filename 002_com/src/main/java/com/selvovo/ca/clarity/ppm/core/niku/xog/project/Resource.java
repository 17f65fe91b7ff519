package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Root element Resource, also listed inside Resources. With field access, JAXB bypasses the
 * getters and setters. propOrder orders the five child elements, and attributes lie outside it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "baselines", "allocCurve", "hardAllocCurve", "customInformation", "skillAssocs" })
@XmlRootElement(name = "Resource")
public class Resource {

    // Child elements are all optional and stay null when absent. A null child is simply not
    // written.
    @XmlElement(name = "Baselines")
    protected Baselines baselines;
    @XmlElement(name = "AllocCurve")
    protected CurveType allocCurve;
    @XmlElement(name = "HardAllocCurve")
    protected TsvType hardAllocCurve;
    @XmlElement(name = "CustomInformation")
    protected CustomInformation customInformation;
    // There is no wrapper: each item becomes its own SkillAssocs element directly under Resource.
    @XmlElement(name = "SkillAssocs")
    protected List<SkillAssocsType> skillAssocs;
    // resourceID is required by the schema but not checked on unmarshal, so it may be null.
    @XmlAttribute(required = true)
    protected String resourceID;
    // Boolean attributes stay null when absent and are left out when marshalling. Their is-getters
    // return that null rather than false.
    @XmlAttribute
    protected Boolean delete;
    // XMLGregorianCalendar keeps fields such as an omitted timezone undefined, as read. Nothing
    // here checks that availFrom is not after availTo.
    @XmlAttribute
    protected XMLGregorianCalendar availFrom;
    @XmlAttribute
    protected XMLGregorianCalendar availTo;
    @XmlAttribute
    protected String staffOBSUnit;
    @XmlAttribute
    protected String staffOBSType;
    @XmlAttribute
    protected Boolean isProjectManager;
    @XmlAttribute
    protected Boolean openForTimeEntry;
    @XmlAttribute
    protected String projectRoleID;
    @XmlAttribute
    protected String lastUpdatedBy;
    // lastUpdatedDate is kept as read. Nothing in this class sets it on change.
    @XmlAttribute
    protected XMLGregorianCalendar lastUpdatedDate;
    @XmlAttribute
    protected String teamId;
    @XmlAttribute
    protected String requirementName;
    // Both statuses are kept as BigInteger with no range or code check, and are null when absent.
    @XmlAttribute
    protected BigInteger bookingStatus;
    @XmlAttribute
    protected BigInteger requestStatus;
    // Float holds about seven significant decimal digits. It is null when the attribute is absent.
    @XmlAttribute
    protected Float defaultAllocation;

    /**
     * Gets the value of the baselines property.
     * 
     * @return possible object is {@link Baselines }
     * 
     */
    public Baselines getBaselines() {
	return baselines;
    }

    /**
     * Sets the value of the baselines property.
     * 
     * @param value
     *            allowed object is {@link Baselines }
     * 
     */
    public void setBaselines(Baselines value) {
	this.baselines = value;
    }

    /**
     * Gets the value of the allocCurve property.
     * 
     * @return possible object is {@link CurveType }
     * 
     */
    public CurveType getAllocCurve() {
	return allocCurve;
    }

    /**
     * Sets the value of the allocCurve property.
     * 
     * @param value
     *            allowed object is {@link CurveType }
     * 
     */
    public void setAllocCurve(CurveType value) {
	this.allocCurve = value;
    }

    /**
     * Gets the value of the hardAllocCurve property.
     * 
     * @return possible object is {@link TsvType }
     * 
     */
    public TsvType getHardAllocCurve() {
	return hardAllocCurve;
    }

    /**
     * Sets the value of the hardAllocCurve property.
     * 
     * @param value
     *            allowed object is {@link TsvType }
     * 
     */
    public void setHardAllocCurve(TsvType value) {
	this.hardAllocCurve = value;
    }

    /**
     * Gets the value of the customInformation property.
     * 
     * @return possible object is {@link CustomInformation }
     * 
     */
    public CustomInformation getCustomInformation() {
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
     * Gets the value of the skillAssocs property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the skillAssocs property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSkillAssocs().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SkillAssocsType }
     * 
     * 
     */
    public List<SkillAssocsType> getSkillAssocs() {
	// Created on first access, so it never returns null. Null and empty both write no SkillAssocs
	// elements.
	if (skillAssocs == null) {
	    skillAssocs = new ArrayList<SkillAssocsType>();
	}
	return this.skillAssocs;
    }

    /**
     * Gets the value of the resourceID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getResourceID() {
	return resourceID;
    }

    /**
     * Sets the value of the resourceID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setResourceID(String value) {
	this.resourceID = value;
    }

    /**
     * Gets the value of the delete property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDelete() {
	// Returns null when the attribute is absent, so a plain if on the result throws. Compare with
	// Boolean.TRUE instead.
	return delete;
    }

    /**
     * Sets the value of the delete property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setDelete(Boolean value) {
	this.delete = value;
    }

    /**
     * Gets the value of the availFrom property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getAvailFrom() {
	return availFrom;
    }

    /**
     * Sets the value of the availFrom property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setAvailFrom(XMLGregorianCalendar value) {
	this.availFrom = value;
    }

    /**
     * Gets the value of the availTo property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getAvailTo() {
	return availTo;
    }

    /**
     * Sets the value of the availTo property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setAvailTo(XMLGregorianCalendar value) {
	this.availTo = value;
    }

    /**
     * Gets the value of the staffOBSUnit property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStaffOBSUnit() {
	return staffOBSUnit;
    }

    /**
     * Sets the value of the staffOBSUnit property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStaffOBSUnit(String value) {
	this.staffOBSUnit = value;
    }

    /**
     * Gets the value of the staffOBSType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStaffOBSType() {
	return staffOBSType;
    }

    /**
     * Sets the value of the staffOBSType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setStaffOBSType(String value) {
	this.staffOBSType = value;
    }

    /**
     * Gets the value of the isProjectManager property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isIsProjectManager() {
	// Returns null when absent, not false. Callers that unbox must check for null first.
	return isProjectManager;
    }

    /**
     * Sets the value of the isProjectManager property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsProjectManager(Boolean value) {
	this.isProjectManager = value;
    }

    /**
     * Gets the value of the openForTimeEntry property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isOpenForTimeEntry() {
	return openForTimeEntry;
    }

    /**
     * Sets the value of the openForTimeEntry property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setOpenForTimeEntry(Boolean value) {
	this.openForTimeEntry = value;
    }

    /**
     * Gets the value of the projectRoleID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProjectRoleID() {
	return projectRoleID;
    }

    /**
     * Sets the value of the projectRoleID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setProjectRoleID(String value) {
	this.projectRoleID = value;
    }

    /**
     * Gets the value of the lastUpdatedBy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLastUpdatedBy() {
	return lastUpdatedBy;
    }

    /**
     * Sets the value of the lastUpdatedBy property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLastUpdatedBy(String value) {
	this.lastUpdatedBy = value;
    }

    /**
     * Gets the value of the lastUpdatedDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getLastUpdatedDate() {
	return lastUpdatedDate;
    }

    /**
     * Sets the value of the lastUpdatedDate property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setLastUpdatedDate(XMLGregorianCalendar value) {
	this.lastUpdatedDate = value;
    }

    /**
     * Gets the value of the teamId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTeamId() {
	return teamId;
    }

    /**
     * Sets the value of the teamId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTeamId(String value) {
	this.teamId = value;
    }

    /**
     * Gets the value of the requirementName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRequirementName() {
	return requirementName;
    }

    /**
     * Sets the value of the requirementName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRequirementName(String value) {
	this.requirementName = value;
    }

    /**
     * Gets the value of the bookingStatus property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getBookingStatus() {
	return bookingStatus;
    }

    /**
     * Sets the value of the bookingStatus property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setBookingStatus(BigInteger value) {
	this.bookingStatus = value;
    }

    /**
     * Gets the value of the requestStatus property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getRequestStatus() {
	return requestStatus;
    }

    /**
     * Sets the value of the requestStatus property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setRequestStatus(BigInteger value) {
	this.requestStatus = value;
    }

    /**
     * Gets the value of the defaultAllocation property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getDefaultAllocation() {
	return defaultAllocation;
    }

    /**
     * Sets the value of the defaultAllocation property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setDefaultAllocation(Float value) {
	this.defaultAllocation = value;
    }

}
