package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access bypasses the accessors here too. Child elements follow propOrder: baselines, the
 * four curves, then customInformation. Each name must match a field, or JAXB context creation
 * fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "baselines", "curve", "estCurve", "actCurve", "actCost", "customInformation" })
@XmlRootElement(name = "TaskLabor")
public class TaskLabor {

    @XmlElement(name = "Baselines")
    protected Baselines baselines;
    // Four fields share CurveType, and only the element name tells them apart. Mixing up their
    // getters or setters puts data under the wrong element without any error.
    @XmlElement(name = "Curve")
    protected CurveType curve;
    @XmlElement(name = "EstCurve")
    protected CurveType estCurve;
    @XmlElement(name = "ActCurve")
    protected CurveType actCurve;
    // Despite its name, this uses the same CurveType as the work curves. It is written as an
    // ActCost element.
    @XmlElement(name = "ActCost")
    protected CurveType actCost;
    @XmlElement(name = "CustomInformation")
    protected CustomInformation customInformation;
    // The requirement is declared only in the annotation. The setter accepts null and nothing in
    // this class rejects it. When null, no attribute value is written.
    @XmlAttribute(required = true)
    protected String resourceID;
    @XmlAttribute
    protected XMLGregorianCalendar start;
    @XmlAttribute
    protected XMLGregorianCalendar finish;
    // Read through isDelete, which returns a nullable Boolean. Unboxing null throws
    // NullPointerException.
    @XmlAttribute
    protected Boolean delete;
    // These Float work values keep about seven significant digits. For example, 12345678.5 is
    // stored as 12345678.
    @XmlAttribute
    protected Float actualWork;
    @XmlAttribute
    protected Float baselineWork;
    // No relation among actualWork, baselineWork and remainingWork is checked. Each is stored and
    // written as given, including negative values.
    @XmlAttribute
    protected Float remainingWork;
    @XmlAttribute
    protected XMLGregorianCalendar actualThrough;
    // Nothing ties estimateAfterDate to estimateAfterValue. Either can be set without the other,
    // and neither is compared with start or finish.
    @XmlAttribute
    protected XMLGregorianCalendar estimateAfterDate;
    @XmlAttribute
    protected Float estimateAfterValue;
    @XmlAttribute
    protected String lastUpdatedBy;
    @XmlAttribute
    protected XMLGregorianCalendar lastUpdatedDate;
    @XmlAttribute
    protected Boolean unplanned;
    // Spelled teamId, unlike resourceID and roleID. The attribute name follows the field exactly,
    // so renaming the field changes the XML.
    @XmlAttribute
    protected String teamId;
    // Stored as unbounded whole numbers. No allowed pattern values are checked here.
    @XmlAttribute
    protected BigInteger estPattern;
    @XmlAttribute
    protected BigInteger basePattern;
    @XmlAttribute
    protected Float estMax;
    // baseMax takes whole numbers only, while estMax is a Float. Copying estMax into it needs an
    // explicit rounding or conversion step.
    @XmlAttribute
    protected BigInteger baseMax;
    // The pending sums and dates are stored independently of the curves. Nothing here recomputes
    // or checks them.
    @XmlAttribute
    protected Float pendEstSum;
    @XmlAttribute
    protected Float pendActSum;
    @XmlAttribute
    protected XMLGregorianCalendar pendStart;
    @XmlAttribute
    protected XMLGregorianCalendar pendFinish;
    @XmlAttribute
    protected BigInteger status;
    @XmlAttribute
    protected Float unpostedActuals;
    // Optional, unlike resourceID. Both may be set together, and nothing checks that they agree.
    @XmlAttribute
    protected String roleID;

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
     * Gets the value of the curve property.
     * 
     * @return
     *     possible object is
     *     {@link CurveType }
     *     
     */
    public CurveType getCurve() {
        return curve;
    }

    /**
     * Sets the value of the curve property.
     * 
     * @param value
     *     allowed object is
     *     {@link CurveType }
     *     
     */
    public void setCurve(CurveType value) {
        this.curve = value;
    }

    /**
     * Gets the value of the estCurve property.
     * 
     * @return
     *     possible object is
     *     {@link CurveType }
     *     
     */
    public CurveType getEstCurve() {
        return estCurve;
    }

    /**
     * Sets the value of the estCurve property.
     * 
     * @param value
     *     allowed object is
     *     {@link CurveType }
     *     
     */
    public void setEstCurve(CurveType value) {
        this.estCurve = value;
    }

    /**
     * Gets the value of the actCurve property.
     * 
     * @return
     *     possible object is
     *     {@link CurveType }
     *     
     */
    public CurveType getActCurve() {
        return actCurve;
    }

    /**
     * Sets the value of the actCurve property.
     * 
     * @param value
     *     allowed object is
     *     {@link CurveType }
     *     
     */
    public void setActCurve(CurveType value) {
        this.actCurve = value;
    }

    /**
     * Gets the value of the actCost property.
     * 
     * @return
     *     possible object is
     *     {@link CurveType }
     *     
     */
    public CurveType getActCost() {
        return actCost;
    }

    /**
     * Sets the value of the actCost property.
     * 
     * @param value
     *     allowed object is
     *     {@link CurveType }
     *     
     */
    public void setActCost(CurveType value) {
        this.actCost = value;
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
     * Gets the value of the resourceID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResourceID() {
        return resourceID;
    }

    /**
     * Sets the value of the resourceID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResourceID(String value) {
        this.resourceID = value;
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
     * Gets the value of the delete property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDelete() {
        // This returns the nullable Boolean, so compare with Boolean.TRUE rather than unboxing.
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
        this.delete = value;
    }

    /**
     * Gets the value of the actualWork property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getActualWork() {
        return actualWork;
    }

    /**
     * Sets the value of the actualWork property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setActualWork(Float value) {
        this.actualWork = value;
    }

    /**
     * Gets the value of the baselineWork property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getBaselineWork() {
        return baselineWork;
    }

    /**
     * Sets the value of the baselineWork property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setBaselineWork(Float value) {
        this.baselineWork = value;
    }

    /**
     * Gets the value of the remainingWork property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getRemainingWork() {
        return remainingWork;
    }

    /**
     * Sets the value of the remainingWork property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setRemainingWork(Float value) {
        this.remainingWork = value;
    }

    /**
     * Gets the value of the actualThrough property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getActualThrough() {
        return actualThrough;
    }

    /**
     * Sets the value of the actualThrough property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setActualThrough(XMLGregorianCalendar value) {
        this.actualThrough = value;
    }

    /**
     * Gets the value of the estimateAfterDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEstimateAfterDate() {
        return estimateAfterDate;
    }

    /**
     * Sets the value of the estimateAfterDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEstimateAfterDate(XMLGregorianCalendar value) {
        this.estimateAfterDate = value;
    }

    /**
     * Gets the value of the estimateAfterValue property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getEstimateAfterValue() {
        return estimateAfterValue;
    }

    /**
     * Sets the value of the estimateAfterValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setEstimateAfterValue(Float value) {
        this.estimateAfterValue = value;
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
     * Gets the value of the teamId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTeamId() {
        return teamId;
    }

    /**
     * Sets the value of the teamId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTeamId(String value) {
        this.teamId = value;
    }

    /**
     * Gets the value of the estPattern property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getEstPattern() {
        return estPattern;
    }

    /**
     * Sets the value of the estPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setEstPattern(BigInteger value) {
        this.estPattern = value;
    }

    /**
     * Gets the value of the basePattern property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBasePattern() {
        return basePattern;
    }

    /**
     * Sets the value of the basePattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBasePattern(BigInteger value) {
        this.basePattern = value;
    }

    /**
     * Gets the value of the estMax property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getEstMax() {
        return estMax;
    }

    /**
     * Sets the value of the estMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setEstMax(Float value) {
        this.estMax = value;
    }

    /**
     * Gets the value of the baseMax property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getBaseMax() {
        return baseMax;
    }

    /**
     * Sets the value of the baseMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setBaseMax(BigInteger value) {
        this.baseMax = value;
    }

    /**
     * Gets the value of the pendEstSum property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getPendEstSum() {
        return pendEstSum;
    }

    /**
     * Sets the value of the pendEstSum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setPendEstSum(Float value) {
        this.pendEstSum = value;
    }

    /**
     * Gets the value of the pendActSum property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getPendActSum() {
        return pendActSum;
    }

    /**
     * Sets the value of the pendActSum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setPendActSum(Float value) {
        this.pendActSum = value;
    }

    /**
     * Gets the value of the pendStart property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getPendStart() {
        return pendStart;
    }

    /**
     * Sets the value of the pendStart property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setPendStart(XMLGregorianCalendar value) {
        this.pendStart = value;
    }

    /**
     * Gets the value of the pendFinish property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getPendFinish() {
        return pendFinish;
    }

    /**
     * Sets the value of the pendFinish property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setPendFinish(XMLGregorianCalendar value) {
        this.pendFinish = value;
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
     * Gets the value of the unpostedActuals property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getUnpostedActuals() {
        return unpostedActuals;
    }

    /**
     * Sets the value of the unpostedActuals property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setUnpostedActuals(Float value) {
        this.unpostedActuals = value;
    }

    /**
     * Gets the value of the roleID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleID() {
        return roleID;
    }

    /**
     * Sets the value of the roleID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleID(String value) {
        this.roleID = value;
    }

}
