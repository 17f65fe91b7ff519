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
 * Field access makes JAXB read and write the fields directly, so getters and setters are bypassed
 * during marshalling and unmarshalling. Each name in propOrder must match an element field
 * exactly. Renaming such a field without updating the list makes JAXB context creation fail.
 * Attributes are not part of this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "baselines", "assignments", "estimateRules", "constraint", "customInformation" })
@XmlRootElement(name = "Task")
public class Task {

    // The explicit name gives the capitalized element name. Without it, JAXB would use the field
    // name as written.
    @XmlElement(name = "Baselines")
    protected Baselines baselines;
    @XmlElement(name = "Assignments")
    protected Assignments assignments;
    // With no @XmlElement name, this element and the constraint list below use their field names
    // as written, in lower case. This differs from the capitalized sibling elements.
    protected EstimateRules estimateRules;
    // Each entry is written as one repeated constraint element with no wrapper element, in list
    // order. A null list and an empty list both produce no output.
    protected List<Constraint> constraint;
    @XmlElement(name = "CustomInformation")
    protected CustomInformation customInformation;
    // Every attribute below is a wrapper type, so null leaves the attribute out of the XML, which
    // is not the same as writing false or zero. An absent attribute unmarshals to null, not to a
    // default. Attribute names are the field names exactly as spelled.
    @XmlAttribute
    protected String internalTaskID;
    @XmlAttribute
    protected Boolean delete;
    @XmlAttribute
    protected String taskID;
    @XmlAttribute
    protected String name;
    // The class enforces no rule among parent, firstChildOf, lastChildOf and nextSiblingOf. Any
    // combination is kept and written as given, including all null or all set.
    @XmlAttribute
    protected String parent;
    @XmlAttribute
    protected String firstChildOf;
    @XmlAttribute
    protected String lastChildOf;
    @XmlAttribute
    protected String nextSiblingOf;
    // BigInteger takes any whole number with no size limit. Narrowing with intValue or longValue
    // drops high-order bits when the value is out of range, so check the range before converting.
    @XmlAttribute
    protected BigInteger orderID;
    @XmlAttribute
    protected BigInteger outlineLevel;
    // Calendar attributes are written in the text form that matches the calendar's set fields. A
    // value with no time fields comes out date-only, and a zone appears only if one is set.
    @XmlAttribute
    protected XMLGregorianCalendar start;
    @XmlAttribute
    protected XMLGregorianCalendar baseStart;
    @XmlAttribute
    protected XMLGregorianCalendar finish;
    @XmlAttribute
    protected XMLGregorianCalendar baseFinish;
    @XmlAttribute
    protected Boolean milestone;
    @XmlAttribute
    protected Boolean summary;
    @XmlAttribute
    protected Boolean key;
    // Any string is accepted. No list of allowed categories is checked here.
    @XmlAttribute
    protected String category;
    // Stored as an unbounded whole number. No set of allowed status values is checked in this
    // class.
    @XmlAttribute
    protected BigInteger status;
    // No range is checked, so negative values, values above 100 and NaN are all stored and written
    // as given.
    @XmlAttribute
    protected Float percComp;
    // Both last-updated fields hold only what was set or read. Nothing here refreshes them when
    // other fields change.
    @XmlAttribute
    protected String lastUpdatedBy;
    @XmlAttribute
    protected XMLGregorianCalendar lastUpdatedDate;
    // Integer rather than BigInteger, so this attribute holds only the int range, unlike orderID
    // or status.
    @XmlAttribute
    protected Integer priority;
    // No ordering between early and late dates, or between start and finish, is checked. Each
    // calendar is stored and written independently.
    @XmlAttribute
    protected XMLGregorianCalendar earlyStart;
    @XmlAttribute
    protected XMLGregorianCalendar lateStart;
    @XmlAttribute
    protected XMLGregorianCalendar earlyFinish;
    @XmlAttribute
    protected XMLGregorianCalendar lateFinish;
    // Float keeps about seven significant digits. For example, 12345678.5 is stored as 12345678,
    // and adding many values compounds the rounding.
    @XmlAttribute
    protected Float duration;
    @XmlAttribute
    protected Float baselineDuration;
    @XmlAttribute
    protected Float totalSlack;
    @XmlAttribute
    protected Boolean unplanned;
    @XmlAttribute
    protected String shortName;
    @XmlAttribute
    protected String guidelines;
    @XmlAttribute
    protected Boolean fixed;
    @XmlAttribute
    protected Boolean lockedForScheduling;
    @XmlAttribute
    protected Boolean baseFixed;
    @XmlAttribute
    protected XMLGregorianCalendar baseTime;
    @XmlAttribute
    protected Boolean critical;
    // chargeCodeID and chargeCodeExtID are separate attributes with different types. Setting one
    // never changes the other, and both may be present at once.
    @XmlAttribute
    protected BigInteger chargeCodeID;
    // Nothing ties the subproject flag to subprojectID, subprojectTaskID, subprojectReadOnly or
    // subprojectIPD. Any of them can be set while the flag is null or false.
    @XmlAttribute
    protected Boolean subproject;
    @XmlAttribute
    protected String subprojectID;
    @XmlAttribute
    protected String subprojectTaskID;
    @XmlAttribute
    protected Boolean subprojectReadOnly;
    @XmlAttribute
    protected Boolean subprojectIPD;
    @XmlAttribute
    protected String userText1;
    // A Float with no range check, in the same way as percComp.
    @XmlAttribute
    protected Float topDownPercent;
    @XmlAttribute
    protected String chargeCodeExtID;
    @XmlAttribute
    protected Boolean openForTimeEntry;
    // Stored as an unbounded whole number. No allowed values are checked here.
    @XmlAttribute
    protected BigInteger evCalcMethod;

    /**
     * Gets the value of the baselines property.
     * 
     * @return
     *     possible object is
     *     {@link Baselines }
     *     
     */
    public Baselines getBaselines() {
        return baselines;
    }

    /**
     * Sets the value of the baselines property.
     * 
     * @param value
     *     allowed object is
     *     {@link Baselines }
     *     
     */
    public void setBaselines(Baselines value) {
        this.baselines = value;
    }

    /**
     * Gets the value of the assignments property.
     * 
     * @return
     *     possible object is
     *     {@link Assignments }
     *     
     */
    public Assignments getAssignments() {
        return assignments;
    }

    /**
     * Sets the value of the assignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link Assignments }
     *     
     */
    public void setAssignments(Assignments value) {
        this.assignments = value;
    }

    /**
     * Gets the value of the estimateRules property.
     * 
     * @return
     *     possible object is
     *     {@link EstimateRules }
     *     
     */
    public EstimateRules getEstimateRules() {
        return estimateRules;
    }

    /**
     * Sets the value of the estimateRules property.
     * 
     * @param value
     *     allowed object is
     *     {@link EstimateRules }
     *     
     */
    public void setEstimateRules(EstimateRules value) {
        this.estimateRules = value;
    }

    /**
     * Gets the value of the constraint property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the constraint property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConstraint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Constraint }
     * 
     * 
     */
    public List<Constraint> getConstraint() {
        // Created on first access, so callers never receive null. A task unmarshalled with no
        // constraint elements still yields an empty list. Calling this before marshalling adds
        // nothing to the output, because an empty list writes no elements.
        if (constraint == null) {
            constraint = new ArrayList<Constraint>();
        }
        return this.constraint;
    }

    /**
     * Gets the value of the customInformation property.
     * 
     * @return
     *     possible object is
     *     {@link CustomInformation }
     *     
     */
    public CustomInformation getCustomInformation() {
        return customInformation;
    }

    /**
     * Sets the value of the customInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomInformation }
     *     
     */
    public void setCustomInformation(CustomInformation value) {
        this.customInformation = value;
    }

    /**
     * Gets the value of the internalTaskID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInternalTaskID() {
        return internalTaskID;
    }

    /**
     * Sets the value of the internalTaskID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInternalTaskID(String value) {
        this.internalTaskID = value;
    }

    /**
     * Gets the value of the delete property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDelete() {
        // This returns the Boolean itself, which may be null. Unboxing a null result in a
        // condition throws NullPointerException, so compare with Boolean.TRUE instead.
        return delete;
    }

    /**
     * Sets the value of the delete property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDelete(Boolean value) {
        // FALSE writes delete="false", while null leaves the attribute out entirely.
        this.delete = value;
    }

    /**
     * Gets the value of the taskID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskID() {
        return taskID;
    }

    /**
     * Sets the value of the taskID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskID(String value) {
        this.taskID = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the parent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParent() {
        return parent;
    }

    /**
     * Sets the value of the parent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParent(String value) {
        this.parent = value;
    }

    /**
     * Gets the value of the firstChildOf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirstChildOf() {
        return firstChildOf;
    }

    /**
     * Sets the value of the firstChildOf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirstChildOf(String value) {
        this.firstChildOf = value;
    }

    /**
     * Gets the value of the lastChildOf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastChildOf() {
        return lastChildOf;
    }

    /**
     * Sets the value of the lastChildOf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastChildOf(String value) {
        this.lastChildOf = value;
    }

    /**
     * Gets the value of the nextSiblingOf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNextSiblingOf() {
        return nextSiblingOf;
    }

    /**
     * Sets the value of the nextSiblingOf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNextSiblingOf(String value) {
        this.nextSiblingOf = value;
    }

    /**
     * Gets the value of the orderID property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOrderID() {
        return orderID;
    }

    /**
     * Sets the value of the orderID property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOrderID(BigInteger value) {
        this.orderID = value;
    }

    /**
     * Gets the value of the outlineLevel property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getOutlineLevel() {
        return outlineLevel;
    }

    /**
     * Sets the value of the outlineLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setOutlineLevel(BigInteger value) {
        this.outlineLevel = value;
    }

    /**
     * Gets the value of the start property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStart() {
        return start;
    }

    /**
     * Sets the value of the start property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStart(XMLGregorianCalendar value) {
        this.start = value;
    }

    /**
     * Gets the value of the baseStart property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getBaseStart() {
        return baseStart;
    }

    /**
     * Sets the value of the baseStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setBaseStart(XMLGregorianCalendar value) {
        this.baseStart = value;
    }

    /**
     * Gets the value of the finish property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getFinish() {
        return finish;
    }

    /**
     * Sets the value of the finish property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setFinish(XMLGregorianCalendar value) {
        this.finish = value;
    }

    /**
     * Gets the value of the baseFinish property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getBaseFinish() {
        return baseFinish;
    }

    /**
     * Sets the value of the baseFinish property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setBaseFinish(XMLGregorianCalendar value) {
        this.baseFinish = value;
    }

    /**
     * Gets the value of the milestone property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isMilestone() {
        // Like the other isX accessors here except isOpenForTimeEntry, this returns a nullable
        // Boolean rather than a primitive.
        return milestone;
    }

    /**
     * Sets the value of the milestone property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setMilestone(Boolean value) {
        this.milestone = value;
    }

    /**
     * Gets the value of the summary property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSummary() {
        return summary;
    }

    /**
     * Sets the value of the summary property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSummary(Boolean value) {
        this.summary = value;
    }

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setKey(Boolean value) {
        this.key = value;
    }

    /**
     * Gets the value of the category property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStatus(BigInteger value) {
        this.status = value;
    }

    /**
     * Gets the value of the percComp property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getPercComp() {
        return percComp;
    }

    /**
     * Sets the value of the percComp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setPercComp(Float value) {
        this.percComp = value;
    }

    /**
     * Gets the value of the lastUpdatedBy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    /**
     * Sets the value of the lastUpdatedBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastUpdatedBy(String value) {
        this.lastUpdatedBy = value;
    }

    /**
     * Gets the value of the lastUpdatedDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    /**
     * Sets the value of the lastUpdatedDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastUpdatedDate(XMLGregorianCalendar value) {
        this.lastUpdatedDate = value;
    }

    /**
     * Gets the value of the priority property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPriority(Integer value) {
        this.priority = value;
    }

    /**
     * Gets the value of the earlyStart property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEarlyStart() {
        return earlyStart;
    }

    /**
     * Sets the value of the earlyStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEarlyStart(XMLGregorianCalendar value) {
        this.earlyStart = value;
    }

    /**
     * Gets the value of the lateStart property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLateStart() {
        return lateStart;
    }

    /**
     * Sets the value of the lateStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLateStart(XMLGregorianCalendar value) {
        this.lateStart = value;
    }

    /**
     * Gets the value of the earlyFinish property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEarlyFinish() {
        return earlyFinish;
    }

    /**
     * Sets the value of the earlyFinish property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEarlyFinish(XMLGregorianCalendar value) {
        this.earlyFinish = value;
    }

    /**
     * Gets the value of the lateFinish property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLateFinish() {
        return lateFinish;
    }

    /**
     * Sets the value of the lateFinish property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLateFinish(XMLGregorianCalendar value) {
        this.lateFinish = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setDuration(Float value) {
        this.duration = value;
    }

    /**
     * Gets the value of the baselineDuration property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getBaselineDuration() {
        return baselineDuration;
    }

    /**
     * Sets the value of the baselineDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setBaselineDuration(Float value) {
        this.baselineDuration = value;
    }

    /**
     * Gets the value of the totalSlack property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getTotalSlack() {
        return totalSlack;
    }

    /**
     * Sets the value of the totalSlack property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setTotalSlack(Float value) {
        this.totalSlack = value;
    }

    /**
     * Gets the value of the unplanned property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUnplanned() {
        return unplanned;
    }

    /**
     * Sets the value of the unplanned property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUnplanned(Boolean value) {
        this.unplanned = value;
    }

    /**
     * Gets the value of the shortName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the guidelines property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGuidelines() {
        return guidelines;
    }

    /**
     * Sets the value of the guidelines property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGuidelines(String value) {
        this.guidelines = value;
    }

    /**
     * Gets the value of the fixed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFixed() {
        return fixed;
    }

    /**
     * Sets the value of the fixed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFixed(Boolean value) {
        this.fixed = value;
    }

    /**
     * Gets the value of the lockedForScheduling property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isLockedForScheduling() {
        return lockedForScheduling;
    }

    /**
     * Sets the value of the lockedForScheduling property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLockedForScheduling(Boolean value) {
        this.lockedForScheduling = value;
    }

    /**
     * Gets the value of the baseFixed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isBaseFixed() {
        return baseFixed;
    }

    /**
     * Sets the value of the baseFixed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setBaseFixed(Boolean value) {
        this.baseFixed = value;
    }

    /**
     * Gets the value of the baseTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getBaseTime() {
        return baseTime;
    }

    /**
     * Sets the value of the baseTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setBaseTime(XMLGregorianCalendar value) {
        this.baseTime = value;
    }

    /**
     * Gets the value of the critical property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCritical() {
        return critical;
    }

    /**
     * Sets the value of the critical property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCritical(Boolean value) {
        this.critical = value;
    }

    /**
     * Gets the value of the chargeCodeID property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getChargeCodeID() {
        return chargeCodeID;
    }

    /**
     * Sets the value of the chargeCodeID property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setChargeCodeID(BigInteger value) {
        this.chargeCodeID = value;
    }

    /**
     * Gets the value of the subproject property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSubproject() {
        return subproject;
    }

    /**
     * Sets the value of the subproject property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSubproject(Boolean value) {
        this.subproject = value;
    }

    /**
     * Gets the value of the subprojectID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubprojectID() {
        return subprojectID;
    }

    /**
     * Sets the value of the subprojectID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubprojectID(String value) {
        this.subprojectID = value;
    }

    /**
     * Gets the value of the subprojectTaskID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubprojectTaskID() {
        return subprojectTaskID;
    }

    /**
     * Sets the value of the subprojectTaskID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubprojectTaskID(String value) {
        this.subprojectTaskID = value;
    }

    /**
     * Gets the value of the subprojectReadOnly property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSubprojectReadOnly() {
        return subprojectReadOnly;
    }

    /**
     * Sets the value of the subprojectReadOnly property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSubprojectReadOnly(Boolean value) {
        this.subprojectReadOnly = value;
    }

    /**
     * Gets the value of the subprojectIPD property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSubprojectIPD() {
        return subprojectIPD;
    }

    /**
     * Sets the value of the subprojectIPD property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSubprojectIPD(Boolean value) {
        this.subprojectIPD = value;
    }

    /**
     * Gets the value of the userText1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserText1() {
        return userText1;
    }

    /**
     * Sets the value of the userText1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserText1(String value) {
        this.userText1 = value;
    }

    /**
     * Gets the value of the topDownPercent property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getTopDownPercent() {
        return topDownPercent;
    }

    /**
     * Sets the value of the topDownPercent property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setTopDownPercent(Float value) {
        this.topDownPercent = value;
    }

    /**
     * Gets the value of the chargeCodeExtID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChargeCodeExtID() {
        return chargeCodeExtID;
    }

    /**
     * Sets the value of the chargeCodeExtID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChargeCodeExtID(String value) {
        this.chargeCodeExtID = value;
    }

    /**
     * Gets the value of the openForTimeEntry property.
     * 
     */
    public boolean isOpenForTimeEntry() {
        // Null maps to true, so a task whose attribute is absent reads as open for time entry.
        // This is the only Boolean getter in the class with a default and a primitive return. JAXB
        // reads the field, so marshalling still omits the attribute while it is null. The default
        // lives only in this getter.
        if (openForTimeEntry == null) {
            return true;
        } else {
            return openForTimeEntry;
        }
    }

    /**
     * Sets the value of the openForTimeEntry property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOpenForTimeEntry(Boolean value) {
        // Passing null makes isOpenForTimeEntry report true again and removes the attribute from
        // output. Pass Boolean.TRUE to write the value explicitly.
        this.openForTimeEntry = value;
    }

    /**
     * Gets the value of the evCalcMethod property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getEvCalcMethod() {
        return evCalcMethod;
    }

    /**
     * Sets the value of the evCalcMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setEvCalcMethod(BigInteger value) {
        this.evCalcMethod = value;
    }

}
