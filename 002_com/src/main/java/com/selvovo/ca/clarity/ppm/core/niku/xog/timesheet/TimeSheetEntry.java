package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DailyActuals" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="projectID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="projectIntID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="projectName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="internalTaskID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="taskID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="taskName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="chargeCodeID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="chargeCodeIntID" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="chargeCodeName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="typeCodeID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="typeCodeIntID" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="typeCodeName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="incidentCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="incidentName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="incidentInvestmentCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="incidentInvestmentName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="totalActuals" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="assignmentID" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="assignmentStart" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="assignmentFinish" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="assignmentPendingEstimate" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="clearAssignmentPendingEstimate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="assignmentEstimate" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="assignmentEstimateForTimePeriod" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="assignmentEstimateAfterTimePeriod" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="roleID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="userValue1" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="userValue2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dailyActuals"
})
@XmlRootElement(name = "TimeSheetEntry")
public class TimeSheetEntry {

	// With field access, JAXB reads and writes these fields directly and bypasses the accessors.
	// Logic added to a getter or setter has no effect on the XML.
	@XmlElement(name = "DailyActuals")
	protected DailyActuals dailyActuals;
	// Every attribute is optional and boxed, so any getter here may return null when its attribute
	// is absent. A null field writes no attribute, while an empty string writes the attribute with
	// an empty value.
	@XmlAttribute(name = "projectID")
	protected String projectID;
	// projectIntID is typed as a string, unlike chargeCodeIntID and typeCodeIntID, so its content
	// is never parsed or checked as a number.
	@XmlAttribute(name = "projectIntID")
	protected String projectIntID;
	@XmlAttribute(name = "projectName")
	protected String projectName;
	@XmlAttribute(name = "internalTaskID")
	protected String internalTaskID;
	@XmlAttribute(name = "taskID")
	protected String taskID;
	@XmlAttribute(name = "taskName")
	protected String taskName;
	@XmlAttribute(name = "chargeCodeID")
	protected String chargeCodeID;
	// BigInteger holds integers of any size, so parsing never overflows. Narrowing with intValue()
	// silently keeps only the low 32 bits of a large value.
	@XmlAttribute(name = "chargeCodeIntID")
	protected BigInteger chargeCodeIntID;
	@XmlAttribute(name = "chargeCodeName")
	protected String chargeCodeName;
	@XmlAttribute(name = "typeCodeID")
	protected String typeCodeID;
	@XmlAttribute(name = "typeCodeIntID")
	protected BigInteger typeCodeIntID;
	@XmlAttribute(name = "typeCodeName")
	protected String typeCodeName;
	@XmlAttribute(name = "incidentCode")
	protected String incidentCode;
	@XmlAttribute(name = "incidentName")
	protected String incidentName;
	@XmlAttribute(name = "incidentInvestmentCode")
	protected String incidentInvestmentCode;
	@XmlAttribute(name = "incidentInvestmentName")
	protected String incidentInvestmentName;
	// Float keeps about seven significant digits. For example, 7.5 is stored exactly, but 0.1
	// becomes 0.100000001490116, so sums of actuals should be compared with a tolerance.
	@XmlAttribute(name = "totalActuals")
	protected Float totalActuals;
	@XmlAttribute(name = "assignmentID")
	protected BigInteger assignmentID;
	// dateTime values keep whatever timezone the document carried, and that timezone may be
	// undefined. XMLGregorianCalendar.compare can then return INDETERMINATE instead of an
	// ordering.
	@XmlAttribute(name = "assignmentStart")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar assignmentStart;
	@XmlAttribute(name = "assignmentFinish")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar assignmentFinish;
	@XmlAttribute(name = "assignmentPendingEstimate")
	protected Float assignmentPendingEstimate;
	// This is Boolean, not boolean, so an absent attribute gives null. Unboxing the getter's
	// result without a check throws NullPointerException.
	@XmlAttribute(name = "clearAssignmentPendingEstimate")
	protected Boolean clearAssignmentPendingEstimate;
	@XmlAttribute(name = "assignmentEstimate")
	protected Float assignmentEstimate;
	// Each estimate is stored on its own. Nothing here keeps assignmentEstimate equal to the
	// ForTimePeriod value plus the AfterTimePeriod value.
	@XmlAttribute(name = "assignmentEstimateForTimePeriod")
	protected Float assignmentEstimateForTimePeriod;
	@XmlAttribute(name = "assignmentEstimateAfterTimePeriod")
	protected Float assignmentEstimateAfterTimePeriod;
	@XmlAttribute(name = "roleID")
	protected String roleID;
	@XmlAttribute(name = "userValue1")
	protected String userValue1;
	@XmlAttribute(name = "userValue2")
	protected String userValue2;

	/**
	 * Gets the value of the dailyActuals property.
	 * 
	 * @return possible object is {@link DailyActuals }
	 * 
	 */
	public DailyActuals getDailyActuals() {
		// Returns null when the DailyActuals element is absent. Unlike the list properties, it is
		// not created on demand.
		return dailyActuals;
	}

	/**
	 * Sets the value of the dailyActuals property.
	 * 
	 * @param value
	 *            allowed object is {@link DailyActuals }
	 * 
	 */
	public void setDailyActuals(DailyActuals value) {
		// Passing null removes the DailyActuals element from marshalled output.
		this.dailyActuals = value;
	}

	/**
	 * Gets the value of the projectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProjectID() {
		return projectID;
	}

	/**
	 * Sets the value of the projectID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProjectID(String value) {
		// Setting null drops the attribute from output, whereas an empty string writes
		// projectID="".
		this.projectID = value;
	}

	/**
	 * Gets the value of the projectIntID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProjectIntID() {
		return projectIntID;
	}

	/**
	 * Sets the value of the projectIntID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProjectIntID(String value) {
		this.projectIntID = value;
	}

	/**
	 * Gets the value of the projectName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * Sets the value of the projectName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProjectName(String value) {
		this.projectName = value;
	}

	/**
	 * Gets the value of the internalTaskID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInternalTaskID() {
		return internalTaskID;
	}

	/**
	 * Sets the value of the internalTaskID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInternalTaskID(String value) {
		this.internalTaskID = value;
	}

	/**
	 * Gets the value of the taskID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaskID() {
		return taskID;
	}

	/**
	 * Sets the value of the taskID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTaskID(String value) {
		this.taskID = value;
	}

	/**
	 * Gets the value of the taskName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * Sets the value of the taskName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTaskName(String value) {
		this.taskName = value;
	}

	/**
	 * Gets the value of the chargeCodeID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChargeCodeID() {
		return chargeCodeID;
	}

	/**
	 * Sets the value of the chargeCodeID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChargeCodeID(String value) {
		this.chargeCodeID = value;
	}

	/**
	 * Gets the value of the chargeCodeIntID property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getChargeCodeIntID() {
		return chargeCodeIntID;
	}

	/**
	 * Sets the value of the chargeCodeIntID property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setChargeCodeIntID(BigInteger value) {
		this.chargeCodeIntID = value;
	}

	/**
	 * Gets the value of the chargeCodeName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChargeCodeName() {
		return chargeCodeName;
	}

	/**
	 * Sets the value of the chargeCodeName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChargeCodeName(String value) {
		this.chargeCodeName = value;
	}

	/**
	 * Gets the value of the typeCodeID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTypeCodeID() {
		return typeCodeID;
	}

	/**
	 * Sets the value of the typeCodeID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypeCodeID(String value) {
		this.typeCodeID = value;
	}

	/**
	 * Gets the value of the typeCodeIntID property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getTypeCodeIntID() {
		return typeCodeIntID;
	}

	/**
	 * Sets the value of the typeCodeIntID property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setTypeCodeIntID(BigInteger value) {
		this.typeCodeIntID = value;
	}

	/**
	 * Gets the value of the typeCodeName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTypeCodeName() {
		return typeCodeName;
	}

	/**
	 * Sets the value of the typeCodeName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypeCodeName(String value) {
		this.typeCodeName = value;
	}

	/**
	 * Gets the value of the incidentCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIncidentCode() {
		return incidentCode;
	}

	/**
	 * Sets the value of the incidentCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIncidentCode(String value) {
		this.incidentCode = value;
	}

	/**
	 * Gets the value of the incidentName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIncidentName() {
		return incidentName;
	}

	/**
	 * Sets the value of the incidentName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIncidentName(String value) {
		this.incidentName = value;
	}

	/**
	 * Gets the value of the incidentInvestmentCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIncidentInvestmentCode() {
		return incidentInvestmentCode;
	}

	/**
	 * Sets the value of the incidentInvestmentCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIncidentInvestmentCode(String value) {
		this.incidentInvestmentCode = value;
	}

	/**
	 * Gets the value of the incidentInvestmentName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIncidentInvestmentName() {
		return incidentInvestmentName;
	}

	/**
	 * Sets the value of the incidentInvestmentName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIncidentInvestmentName(String value) {
		this.incidentInvestmentName = value;
	}

	/**
	 * Gets the value of the totalActuals property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getTotalActuals() {
		// Returns null, not 0, when totalActuals is absent.
		return totalActuals;
	}

	/**
	 * Sets the value of the totalActuals property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setTotalActuals(Float value) {
		this.totalActuals = value;
	}

	/**
	 * Gets the value of the assignmentID property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getAssignmentID() {
		return assignmentID;
	}

	/**
	 * Sets the value of the assignmentID property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setAssignmentID(BigInteger value) {
		this.assignmentID = value;
	}

	/**
	 * Gets the value of the assignmentStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getAssignmentStart() {
		return assignmentStart;
	}

	/**
	 * Sets the value of the assignmentStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setAssignmentStart(XMLGregorianCalendar value) {
		// The calendar is stored by reference, not copied. Changing the passed object afterwards
		// changes this entry.
		this.assignmentStart = value;
	}

	/**
	 * Gets the value of the assignmentFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getAssignmentFinish() {
		return assignmentFinish;
	}

	/**
	 * Sets the value of the assignmentFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setAssignmentFinish(XMLGregorianCalendar value) {
		this.assignmentFinish = value;
	}

	/**
	 * Gets the value of the assignmentPendingEstimate property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getAssignmentPendingEstimate() {
		return assignmentPendingEstimate;
	}

	/**
	 * Sets the value of the assignmentPendingEstimate property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setAssignmentPendingEstimate(Float value) {
		this.assignmentPendingEstimate = value;
	}

	/**
	 * Gets the value of the clearAssignmentPendingEstimate property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isClearAssignmentPendingEstimate() {
		// Returns the boxed value unchanged, so null is possible. Boolean.TRUE.equals(...) treats
		// null as false without risking an unboxing failure.
		return clearAssignmentPendingEstimate;
	}

	/**
	 * Sets the value of the clearAssignmentPendingEstimate property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setClearAssignmentPendingEstimate(Boolean value) {
		this.clearAssignmentPendingEstimate = value;
	}

	/**
	 * Gets the value of the assignmentEstimate property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getAssignmentEstimate() {
		return assignmentEstimate;
	}

	/**
	 * Sets the value of the assignmentEstimate property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setAssignmentEstimate(Float value) {
		this.assignmentEstimate = value;
	}

	/**
	 * Gets the value of the assignmentEstimateForTimePeriod property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getAssignmentEstimateForTimePeriod() {
		return assignmentEstimateForTimePeriod;
	}

	/**
	 * Sets the value of the assignmentEstimateForTimePeriod property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setAssignmentEstimateForTimePeriod(Float value) {
		this.assignmentEstimateForTimePeriod = value;
	}

	/**
	 * Gets the value of the assignmentEstimateAfterTimePeriod property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getAssignmentEstimateAfterTimePeriod() {
		return assignmentEstimateAfterTimePeriod;
	}

	/**
	 * Sets the value of the assignmentEstimateAfterTimePeriod property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setAssignmentEstimateAfterTimePeriod(Float value) {
		this.assignmentEstimateAfterTimePeriod = value;
	}

	/**
	 * Gets the value of the roleID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRoleID() {
		return roleID;
	}

	/**
	 * Sets the value of the roleID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRoleID(String value) {
		this.roleID = value;
	}

	/**
	 * Gets the value of the userValue1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserValue1() {
		return userValue1;
	}

	/**
	 * Sets the value of the userValue1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserValue1(String value) {
		this.userValue1 = value;
	}

	/**
	 * Gets the value of the userValue2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserValue2() {
		return userValue2;
	}

	/**
	 * Sets the value of the userValue2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserValue2(String value) {
		this.userValue2 = value;
	}

}
