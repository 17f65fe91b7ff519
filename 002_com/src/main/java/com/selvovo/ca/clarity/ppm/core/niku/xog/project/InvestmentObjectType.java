package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for InvestmentObjectType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvestmentObjectType", propOrder = { "allocations", "scenarioDependencies", "investmentAssociations",
		"investmentBaselines", "investmentResources", "investmentTasks", "general", "obsAssocs", "customInformation" })
public class InvestmentObjectType extends FinancialPropertiesType {

	// Binding is by field (XmlAccessType.FIELD), so JAXB reads and writes these fields directly
	// and ignores the getters and setters below. The defaults that some getters supply therefore
	// never reach the XML. Child elements are written in the propOrder listed on the class, after
	// any elements inherited from FinancialPropertiesType. Every element field must appear in
	// propOrder, or JAXB rejects the class when its context is built.
	@XmlElement(name = "Allocations")
	protected Allocations allocations;
	// This field has no @XmlElement, so JAXB names the child element after the field itself,
	// "scenarioDependencies", with a lowercase first letter, unlike its capitalised siblings.
	// Renaming this field renames the element in the XML.
	protected ScenarioDependencies scenarioDependencies;
	@XmlElement(name = "InvestmentAssociations")
	protected InvestmentAssociations investmentAssociations;
	@XmlElement(name = "InvestmentBaselines")
	protected InvestmentBaselines investmentBaselines;
	@XmlElement(name = "InvestmentResources")
	protected InvestmentResources investmentResources;
	@XmlElement(name = "InvestmentTasks")
	protected InvestmentTasks investmentTasks;
	@XmlElement(name = "General")
	protected General general;
	@XmlElement(name = "OBSAssocs")
	protected OBSAssocsType obsAssocs;
	@XmlElement(name = "CustomInformation")
	protected CustomInformation customInformation;
	// Attributes are not ordered by propOrder. Each attribute name is the field name exactly as
	// written, so renaming any @XmlAttribute field below changes the attribute name in the XML.
	@XmlAttribute
	protected BigInteger status;
	// required = true describes the schema only. The setter still accepts null and nothing in this
	// class checks the value, so callers must supply a name before the object is sent.
	@XmlAttribute(required = true)
	protected String name;
	@XmlAttribute
	protected String objectID;
	@XmlAttribute
	protected String description;
	@XmlAttribute
	protected Integer priority;
	@XmlAttribute
	protected String managerUserName;
	@XmlAttribute
	protected String approvedByID;
	@XmlAttribute
	protected String chargeCodeExtID;
	@XmlAttribute
	protected String defaultStaffOBSUnit;
	@XmlAttribute
	protected String defaultStaffOBSType;
	@XmlAttribute
	protected String lastUpdatedBy;
	@XmlAttribute
	protected XMLGregorianCalendar lastUpdatedDate;
	@XmlAttribute
	protected Boolean active;
	@XmlAttribute
	protected XMLGregorianCalendar approvedTime;
	@XmlAttribute
	protected String processCode;
	@XmlAttribute
	protected String stageCode;
	@XmlAttribute
	protected String assgnPool;
	@XmlAttribute
	protected String categoryCode;
	@XmlAttribute
	protected String goalCode;
	@XmlAttribute
	protected BigInteger alignment;
	@XmlAttribute
	protected BigInteger risk;
	@XmlAttribute
	protected BigInteger statusIndicator;
	@XmlAttribute
	protected String statusComment;
	@XmlAttribute
	protected Boolean useSystemDefinedTotalCostOfCapital;
	// Nothing in this class links this value to useSystemDefinedTotalCostOfCapital, so both can be
	// set at the same time.
	@XmlAttribute
	protected Double investmentDefinedTotalCostOfCapital;
	@XmlAttribute
	protected Boolean useSystemDefinedReinvestmentRate;
	// Nothing in this class links this value to useSystemDefinedReinvestmentRate, so both can be
	// set at the same time.
	@XmlAttribute
	protected Double investmentDefinedReinvestmentRate;
	@XmlAttribute
	protected Double initialInvestment;
	@XmlAttribute
	protected BigInteger progress;
	@XmlAttribute
	protected Double plannedCostTotal;
	@XmlAttribute
	protected XMLGregorianCalendar plannedCostStart;
	@XmlAttribute
	protected XMLGregorianCalendar plannedCostFinish;
	@XmlAttribute
	protected Double plannedBenTotal;
	@XmlAttribute
	protected XMLGregorianCalendar plannedBenStart;
	@XmlAttribute
	protected XMLGregorianCalendar plannedBenFinish;
	@XmlAttribute
	protected Double budgetCostTotal;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostStart;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostFinish;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostResume;
	@XmlAttribute
	protected Double budgetRevTotal;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevStart;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevFinish;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevResume;
	@XmlAttribute
	protected Double forecastCostTotal;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostStart;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostFinish;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostResume;
	@XmlAttribute
	protected Double forecastRevTotal;
	@XmlAttribute
	protected XMLGregorianCalendar forecastRevStart;
	@XmlAttribute
	protected XMLGregorianCalendar forecastRevFinish;
	@XmlAttribute
	protected XMLGregorianCalendar forecastRevOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar forecastRevResume;
	@XmlAttribute
	protected Double plannedNPV;
	@XmlAttribute
	protected Double plannedROI;
	@XmlAttribute
	protected Double plannedIRR;
	@XmlAttribute
	protected Double plannedMIRR;
	@XmlAttribute
	protected Double plannedPaybackPeriod;
	@XmlAttribute
	protected XMLGregorianCalendar plannedBreakEven;
	@XmlAttribute
	protected Double budgetNPV;
	@XmlAttribute
	protected Double budgetROI;
	@XmlAttribute
	protected Double budgetIRR;
	@XmlAttribute
	protected Double budgetMIRR;
	@XmlAttribute
	protected Double budgetPaybackPeriod;
	@XmlAttribute
	protected XMLGregorianCalendar budgetBreakEven;
	@XmlAttribute
	protected Double forecastNPV;
	@XmlAttribute
	protected Double forecastROI;
	@XmlAttribute
	protected Double forecastIRR;
	@XmlAttribute
	protected Double forecastMIRR;
	@XmlAttribute
	protected Double forecastPaybackPeriod;
	@XmlAttribute
	protected XMLGregorianCalendar forecastBreakEven;
	@XmlAttribute
	protected Boolean forecastEqualsBudget;
	@XmlAttribute
	protected Boolean setBudgetValuesEqualToPlannedValues;
	@XmlAttribute
	protected Boolean syncInvestmentAndBudgetDates;
	@XmlAttribute
	protected String entityCode;
	@XmlAttribute
	protected String cbkType;
	@XmlAttribute
	protected String billExpenseType;
	// The attribute name keeps this exact casing, "currencyISOcode", because it is taken from the
	// field name.
	@XmlAttribute
	protected String currencyISOcode;
	@XmlAttribute
	protected Boolean calculatePresentValueInfo;
	@XmlAttribute
	protected Boolean calculateFinancialMetrics;
	@XmlAttribute
	protected Boolean requiredForScenarios;
	@XmlAttribute
	protected BigInteger trackMode;
	@XmlAttribute
	protected String chargeCodeID;
	@XmlAttribute
	protected Boolean openForTimeEntry;
	@XmlAttribute
	protected XMLGregorianCalendar start;
	@XmlAttribute
	protected XMLGregorianCalendar finish;
	@XmlAttribute
	protected String pageLayoutCode;

	/**
	 * Gets the value of the allocations property.
	 * 
	 * @return possible object is {@link Allocations }
	 * 
	 */
	public Allocations getAllocations() {
		// Child getters return the held instance itself, so changes made through it change what
		// this object marshals. Null means the element is absent and is omitted on output.
		return allocations;
	}

	/**
	 * Sets the value of the allocations property.
	 * 
	 * @param value
	 *            allowed object is {@link Allocations }
	 * 
	 */
	public void setAllocations(Allocations value) {
		// The value is stored without copying, so later changes to the passed object show up here.
		// Passing null drops the Allocations element from output.
		this.allocations = value;
	}

	/**
	 * Gets the value of the scenarioDependencies property.
	 * 
	 * @return possible object is {@link ScenarioDependencies }
	 * 
	 */
	public ScenarioDependencies getScenarioDependencies() {
		return scenarioDependencies;
	}

	/**
	 * Sets the value of the scenarioDependencies property.
	 * 
	 * @param value
	 *            allowed object is {@link ScenarioDependencies }
	 * 
	 */
	public void setScenarioDependencies(ScenarioDependencies value) {
		// Passing null drops the scenarioDependencies element from output.
		this.scenarioDependencies = value;
	}

	/**
	 * Gets the value of the investmentAssociations property.
	 * 
	 * @return possible object is {@link InvestmentAssociations }
	 * 
	 */
	public InvestmentAssociations getInvestmentAssociations() {
		return investmentAssociations;
	}

	/**
	 * Sets the value of the investmentAssociations property.
	 * 
	 * @param value
	 *            allowed object is {@link InvestmentAssociations }
	 * 
	 */
	public void setInvestmentAssociations(InvestmentAssociations value) {
		this.investmentAssociations = value;
	}

	/**
	 * Gets the value of the investmentBaselines property.
	 * 
	 * @return possible object is {@link InvestmentBaselines }
	 * 
	 */
	public InvestmentBaselines getInvestmentBaselines() {
		return investmentBaselines;
	}

	/**
	 * Sets the value of the investmentBaselines property.
	 * 
	 * @param value
	 *            allowed object is {@link InvestmentBaselines }
	 * 
	 */
	public void setInvestmentBaselines(InvestmentBaselines value) {
		this.investmentBaselines = value;
	}

	/**
	 * Gets the value of the investmentResources property.
	 * 
	 * @return possible object is {@link InvestmentResources }
	 * 
	 */
	public InvestmentResources getInvestmentResources() {
		return investmentResources;
	}

	/**
	 * Sets the value of the investmentResources property.
	 * 
	 * @param value
	 *            allowed object is {@link InvestmentResources }
	 * 
	 */
	public void setInvestmentResources(InvestmentResources value) {
		this.investmentResources = value;
	}

	/**
	 * Gets the value of the investmentTasks property.
	 * 
	 * @return possible object is {@link InvestmentTasks }
	 * 
	 */
	public InvestmentTasks getInvestmentTasks() {
		return investmentTasks;
	}

	/**
	 * Sets the value of the investmentTasks property.
	 * 
	 * @param value
	 *            allowed object is {@link InvestmentTasks }
	 * 
	 */
	public void setInvestmentTasks(InvestmentTasks value) {
		this.investmentTasks = value;
	}

	/**
	 * Gets the value of the general property.
	 * 
	 * @return possible object is {@link General }
	 * 
	 */
	public General getGeneral() {
		return general;
	}

	/**
	 * Sets the value of the general property.
	 * 
	 * @param value
	 *            allowed object is {@link General }
	 * 
	 */
	public void setGeneral(General value) {
		this.general = value;
	}

	/**
	 * Gets the value of the obsAssocs property.
	 * 
	 * @return possible object is {@link OBSAssocsType }
	 * 
	 */
	public OBSAssocsType getOBSAssocs() {
		// The accessor names use OBSAssocs while the field is obsAssocs. Because binding is by
		// field, renaming these methods does not affect the "OBSAssocs" element.
		return obsAssocs;
	}

	/**
	 * Sets the value of the obsAssocs property.
	 * 
	 * @param value
	 *            allowed object is {@link OBSAssocsType }
	 * 
	 */
	public void setOBSAssocs(OBSAssocsType value) {
		// Passing null drops the OBSAssocs element from output.
		this.obsAssocs = value;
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
		// Passing null drops the CustomInformation element from output.
		this.customInformation = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStatus() {
		// The field is left null rather than filled in, so an absent attribute reads as 0 but is
		// still left out when the object is marshalled again. Example: unmarshal an element with
		// no status, getStatus() returns 0, the field stays null, and the output has no status
		// attribute. An explicit status="0" reads the same, so this getter cannot tell the two
		// cases apart.
		if (status == null) {
			// A new BigInteger is built on every call, so compare results with equals or
			// compareTo, never ==.
			return new java.math.BigInteger("0");
		} else {
			return status;
		}
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setStatus(BigInteger value) {
		// Passing null both removes the attribute from output and makes getStatus() read 0 again.
		this.status = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// This can return null even though the attribute is marked required, for example on a
		// freshly constructed object.
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the objectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectID() {
		// Not marked required. A null objectID is simply omitted from the marshalled element.
		return objectID;
	}

	/**
	 * Sets the value of the objectID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectID(String value) {
		this.objectID = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the priority property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPriority() {
		// Returns null when the attribute is absent. priority is bound as Integer, so its values
		// are limited to the int range, unlike the BigInteger properties.
		return priority;
	}

	/**
	 * Sets the value of the priority property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setPriority(Integer value) {
		this.priority = value;
	}

	/**
	 * Gets the value of the managerUserName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getManagerUserName() {
		return managerUserName;
	}

	/**
	 * Sets the value of the managerUserName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setManagerUserName(String value) {
		this.managerUserName = value;
	}

	/**
	 * Gets the value of the approvedByID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getApprovedByID() {
		return approvedByID;
	}

	/**
	 * Sets the value of the approvedByID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setApprovedByID(String value) {
		this.approvedByID = value;
	}

	/**
	 * Gets the value of the chargeCodeExtID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChargeCodeExtID() {
		return chargeCodeExtID;
	}

	/**
	 * Sets the value of the chargeCodeExtID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChargeCodeExtID(String value) {
		// Stored independently of chargeCodeID. Nothing here keeps the two consistent.
		this.chargeCodeExtID = value;
	}

	/**
	 * Gets the value of the defaultStaffOBSUnit property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultStaffOBSUnit() {
		return defaultStaffOBSUnit;
	}

	/**
	 * Sets the value of the defaultStaffOBSUnit property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultStaffOBSUnit(String value) {
		this.defaultStaffOBSUnit = value;
	}

	/**
	 * Gets the value of the defaultStaffOBSType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultStaffOBSType() {
		return defaultStaffOBSType;
	}

	/**
	 * Sets the value of the defaultStaffOBSType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultStaffOBSType(String value) {
		this.defaultStaffOBSType = value;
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
		// XMLGregorianCalendar is mutable and the stored instance is returned itself. Clone it
		// before changing it if this object must stay as it is.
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
		// The calendar is stored by reference. A caller that keeps the passed calendar and later
		// alters it also alters this object.
		this.lastUpdatedDate = value;
	}

	/**
	 * Gets the value of the active property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isActive() {
		// Returns the wrapper, which is null when the attribute was absent. Using it directly in a
		// condition unboxes it and throws NullPointerException. The same holds for every Boolean
		// getter here except the two that default to true.
		return active;
	}

	/**
	 * Sets the value of the active property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setActive(Boolean value) {
		this.active = value;
	}

	/**
	 * Gets the value of the approvedTime property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getApprovedTime() {
		return approvedTime;
	}

	/**
	 * Sets the value of the approvedTime property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setApprovedTime(XMLGregorianCalendar value) {
		this.approvedTime = value;
	}

	/**
	 * Gets the value of the processCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProcessCode() {
		return processCode;
	}

	/**
	 * Sets the value of the processCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProcessCode(String value) {
		this.processCode = value;
	}

	/**
	 * Gets the value of the stageCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStageCode() {
		return stageCode;
	}

	/**
	 * Sets the value of the stageCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStageCode(String value) {
		this.stageCode = value;
	}

	/**
	 * Gets the value of the assgnPool property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAssgnPool() {
		return assgnPool;
	}

	/**
	 * Sets the value of the assgnPool property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAssgnPool(String value) {
		this.assgnPool = value;
	}

	/**
	 * Gets the value of the categoryCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * Sets the value of the categoryCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCategoryCode(String value) {
		this.categoryCode = value;
	}

	/**
	 * Gets the value of the goalCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGoalCode() {
		return goalCode;
	}

	/**
	 * Sets the value of the goalCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGoalCode(String value) {
		this.goalCode = value;
	}

	/**
	 * Gets the value of the alignment property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getAlignment() {
		// No default is applied here, unlike status and progress. The result is null when the
		// attribute is absent.
		return alignment;
	}

	/**
	 * Sets the value of the alignment property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setAlignment(BigInteger value) {
		this.alignment = value;
	}

	/**
	 * Gets the value of the risk property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getRisk() {
		// Returns null when the attribute is absent. No default is applied.
		return risk;
	}

	/**
	 * Sets the value of the risk property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setRisk(BigInteger value) {
		this.risk = value;
	}

	/**
	 * Gets the value of the statusIndicator property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStatusIndicator() {
		// Returns null when the attribute is absent. This is a separate property from status and
		// does not share its 0 default.
		return statusIndicator;
	}

	/**
	 * Sets the value of the statusIndicator property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setStatusIndicator(BigInteger value) {
		this.statusIndicator = value;
	}

	/**
	 * Gets the value of the statusComment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatusComment() {
		return statusComment;
	}

	/**
	 * Sets the value of the statusComment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatusComment(String value) {
		this.statusComment = value;
	}

	/**
	 * Gets the value of the useSystemDefinedTotalCostOfCapital property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isUseSystemDefinedTotalCostOfCapital() {
		// Unlike the other Boolean properties, this getter returns a primitive and treats a
		// missing attribute as true. After setUseSystemDefinedTotalCostOfCapital(null) it still
		// reads true, while the attribute is omitted on output.
		if (useSystemDefinedTotalCostOfCapital == null) {
			return true;
		} else {
			// Auto-unboxing is reached only after the null check above, so it cannot throw
			// NullPointerException here.
			return useSystemDefinedTotalCostOfCapital;
		}
	}

	/**
	 * Sets the value of the useSystemDefinedTotalCostOfCapital property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUseSystemDefinedTotalCostOfCapital(Boolean value) {
		// Only an explicit false makes the getter read false. Both null and true read as true.
		this.useSystemDefinedTotalCostOfCapital = value;
	}

	/**
	 * Gets the value of the investmentDefinedTotalCostOfCapital property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getInvestmentDefinedTotalCostOfCapital() {
		return investmentDefinedTotalCostOfCapital;
	}

	/**
	 * Sets the value of the investmentDefinedTotalCostOfCapital property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setInvestmentDefinedTotalCostOfCapital(Double value) {
		this.investmentDefinedTotalCostOfCapital = value;
	}

	/**
	 * Gets the value of the useSystemDefinedReinvestmentRate property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isUseSystemDefinedReinvestmentRate() {
		// Same rule as isUseSystemDefinedTotalCostOfCapital: an absent attribute reads as true,
		// and the primitive return means callers never see null.
		if (useSystemDefinedReinvestmentRate == null) {
			return true;
		} else {
			return useSystemDefinedReinvestmentRate;
		}
	}

	/**
	 * Sets the value of the useSystemDefinedReinvestmentRate property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUseSystemDefinedReinvestmentRate(Boolean value) {
		// Only an explicit false makes the getter read false. Both null and true read as true.
		this.useSystemDefinedReinvestmentRate = value;
	}

	/**
	 * Gets the value of the investmentDefinedReinvestmentRate property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getInvestmentDefinedReinvestmentRate() {
		return investmentDefinedReinvestmentRate;
	}

	/**
	 * Sets the value of the investmentDefinedReinvestmentRate property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setInvestmentDefinedReinvestmentRate(Double value) {
		this.investmentDefinedReinvestmentRate = value;
	}

	/**
	 * Gets the value of the initialInvestment property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getInitialInvestment() {
		// Returns null when the attribute is absent. Unlike progress there is no zero default, so
		// unboxing the result directly can throw NullPointerException.
		return initialInvestment;
	}

	/**
	 * Sets the value of the initialInvestment property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setInitialInvestment(Double value) {
		this.initialInvestment = value;
	}

	/**
	 * Gets the value of the progress property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getProgress() {
		// An absent progress reads as 0 while the field stays null. The attribute is still omitted
		// on output, and an explicit progress="0" reads identically.
		if (progress == null) {
			return new java.math.BigInteger("0");
		} else {
			return progress;
		}
	}

	/**
	 * Sets the value of the progress property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setProgress(BigInteger value) {
		// Passing null removes the attribute from output, and getProgress() then reads 0.
		this.progress = value;
	}

	/**
	 * Gets the value of the plannedCostTotal property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedCostTotal() {
		// Returns null when the attribute is absent. The Double totals, rates and metrics here
		// have no zero default.
		return plannedCostTotal;
	}

	/**
	 * Sets the value of the plannedCostTotal property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedCostTotal(Double value) {
		this.plannedCostTotal = value;
	}

	/**
	 * Gets the value of the plannedCostStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getPlannedCostStart() {
		return plannedCostStart;
	}

	/**
	 * Sets the value of the plannedCostStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setPlannedCostStart(XMLGregorianCalendar value) {
		// No ordering is checked against plannedCostFinish. Each date attribute is stored
		// independently.
		this.plannedCostStart = value;
	}

	/**
	 * Gets the value of the plannedCostFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getPlannedCostFinish() {
		return plannedCostFinish;
	}

	/**
	 * Sets the value of the plannedCostFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setPlannedCostFinish(XMLGregorianCalendar value) {
		this.plannedCostFinish = value;
	}

	/**
	 * Gets the value of the plannedBenTotal property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedBenTotal() {
		return plannedBenTotal;
	}

	/**
	 * Sets the value of the plannedBenTotal property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedBenTotal(Double value) {
		this.plannedBenTotal = value;
	}

	/**
	 * Gets the value of the plannedBenStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getPlannedBenStart() {
		return plannedBenStart;
	}

	/**
	 * Sets the value of the plannedBenStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setPlannedBenStart(XMLGregorianCalendar value) {
		this.plannedBenStart = value;
	}

	/**
	 * Gets the value of the plannedBenFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getPlannedBenFinish() {
		return plannedBenFinish;
	}

	/**
	 * Sets the value of the plannedBenFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setPlannedBenFinish(XMLGregorianCalendar value) {
		this.plannedBenFinish = value;
	}

	/**
	 * Gets the value of the budgetCostTotal property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetCostTotal() {
		return budgetCostTotal;
	}

	/**
	 * Sets the value of the budgetCostTotal property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetCostTotal(Double value) {
		this.budgetCostTotal = value;
	}

	/**
	 * Gets the value of the budgetCostStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetCostStart() {
		return budgetCostStart;
	}

	/**
	 * Sets the value of the budgetCostStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetCostStart(XMLGregorianCalendar value) {
		this.budgetCostStart = value;
	}

	/**
	 * Gets the value of the budgetCostFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetCostFinish() {
		return budgetCostFinish;
	}

	/**
	 * Sets the value of the budgetCostFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetCostFinish(XMLGregorianCalendar value) {
		this.budgetCostFinish = value;
	}

	/**
	 * Gets the value of the budgetCostOnHold property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetCostOnHold() {
		return budgetCostOnHold;
	}

	/**
	 * Sets the value of the budgetCostOnHold property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetCostOnHold(XMLGregorianCalendar value) {
		// Stored independently of budgetCostResume and the budget start and finish. No ordering
		// between these dates is checked.
		this.budgetCostOnHold = value;
	}

	/**
	 * Gets the value of the budgetCostResume property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetCostResume() {
		return budgetCostResume;
	}

	/**
	 * Sets the value of the budgetCostResume property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetCostResume(XMLGregorianCalendar value) {
		this.budgetCostResume = value;
	}

	/**
	 * Gets the value of the budgetRevTotal property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetRevTotal() {
		return budgetRevTotal;
	}

	/**
	 * Sets the value of the budgetRevTotal property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetRevTotal(Double value) {
		this.budgetRevTotal = value;
	}

	/**
	 * Gets the value of the budgetRevStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetRevStart() {
		return budgetRevStart;
	}

	/**
	 * Sets the value of the budgetRevStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetRevStart(XMLGregorianCalendar value) {
		this.budgetRevStart = value;
	}

	/**
	 * Gets the value of the budgetRevFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetRevFinish() {
		return budgetRevFinish;
	}

	/**
	 * Sets the value of the budgetRevFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetRevFinish(XMLGregorianCalendar value) {
		this.budgetRevFinish = value;
	}

	/**
	 * Gets the value of the budgetRevOnHold property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetRevOnHold() {
		return budgetRevOnHold;
	}

	/**
	 * Sets the value of the budgetRevOnHold property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetRevOnHold(XMLGregorianCalendar value) {
		this.budgetRevOnHold = value;
	}

	/**
	 * Gets the value of the budgetRevResume property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetRevResume() {
		return budgetRevResume;
	}

	/**
	 * Sets the value of the budgetRevResume property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetRevResume(XMLGregorianCalendar value) {
		this.budgetRevResume = value;
	}

	/**
	 * Gets the value of the forecastCostTotal property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastCostTotal() {
		return forecastCostTotal;
	}

	/**
	 * Sets the value of the forecastCostTotal property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastCostTotal(Double value) {
		this.forecastCostTotal = value;
	}

	/**
	 * Gets the value of the forecastCostStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastCostStart() {
		return forecastCostStart;
	}

	/**
	 * Sets the value of the forecastCostStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastCostStart(XMLGregorianCalendar value) {
		this.forecastCostStart = value;
	}

	/**
	 * Gets the value of the forecastCostFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastCostFinish() {
		return forecastCostFinish;
	}

	/**
	 * Sets the value of the forecastCostFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastCostFinish(XMLGregorianCalendar value) {
		this.forecastCostFinish = value;
	}

	/**
	 * Gets the value of the forecastCostOnHold property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastCostOnHold() {
		return forecastCostOnHold;
	}

	/**
	 * Sets the value of the forecastCostOnHold property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastCostOnHold(XMLGregorianCalendar value) {
		// Stored independently of forecastCostResume and the forecast start and finish. No
		// ordering between these dates is checked.
		this.forecastCostOnHold = value;
	}

	/**
	 * Gets the value of the forecastCostResume property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastCostResume() {
		return forecastCostResume;
	}

	/**
	 * Sets the value of the forecastCostResume property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastCostResume(XMLGregorianCalendar value) {
		this.forecastCostResume = value;
	}

	/**
	 * Gets the value of the forecastRevTotal property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastRevTotal() {
		return forecastRevTotal;
	}

	/**
	 * Sets the value of the forecastRevTotal property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastRevTotal(Double value) {
		this.forecastRevTotal = value;
	}

	/**
	 * Gets the value of the forecastRevStart property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastRevStart() {
		return forecastRevStart;
	}

	/**
	 * Sets the value of the forecastRevStart property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastRevStart(XMLGregorianCalendar value) {
		this.forecastRevStart = value;
	}

	/**
	 * Gets the value of the forecastRevFinish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastRevFinish() {
		return forecastRevFinish;
	}

	/**
	 * Sets the value of the forecastRevFinish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastRevFinish(XMLGregorianCalendar value) {
		this.forecastRevFinish = value;
	}

	/**
	 * Gets the value of the forecastRevOnHold property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastRevOnHold() {
		return forecastRevOnHold;
	}

	/**
	 * Sets the value of the forecastRevOnHold property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastRevOnHold(XMLGregorianCalendar value) {
		this.forecastRevOnHold = value;
	}

	/**
	 * Gets the value of the forecastRevResume property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastRevResume() {
		return forecastRevResume;
	}

	/**
	 * Sets the value of the forecastRevResume property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastRevResume(XMLGregorianCalendar value) {
		this.forecastRevResume = value;
	}

	/**
	 * Gets the value of the plannedNPV property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedNPV() {
		return plannedNPV;
	}

	/**
	 * Sets the value of the plannedNPV property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedNPV(Double value) {
		this.plannedNPV = value;
	}

	/**
	 * Gets the value of the plannedROI property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedROI() {
		return plannedROI;
	}

	/**
	 * Sets the value of the plannedROI property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedROI(Double value) {
		this.plannedROI = value;
	}

	/**
	 * Gets the value of the plannedIRR property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedIRR() {
		return plannedIRR;
	}

	/**
	 * Sets the value of the plannedIRR property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedIRR(Double value) {
		this.plannedIRR = value;
	}

	/**
	 * Gets the value of the plannedMIRR property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedMIRR() {
		return plannedMIRR;
	}

	/**
	 * Sets the value of the plannedMIRR property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedMIRR(Double value) {
		this.plannedMIRR = value;
	}

	/**
	 * Gets the value of the plannedPaybackPeriod property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getPlannedPaybackPeriod() {
		return plannedPaybackPeriod;
	}

	/**
	 * Sets the value of the plannedPaybackPeriod property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setPlannedPaybackPeriod(Double value) {
		this.plannedPaybackPeriod = value;
	}

	/**
	 * Gets the value of the plannedBreakEven property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getPlannedBreakEven() {
		return plannedBreakEven;
	}

	/**
	 * Sets the value of the plannedBreakEven property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setPlannedBreakEven(XMLGregorianCalendar value) {
		this.plannedBreakEven = value;
	}

	/**
	 * Gets the value of the budgetNPV property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetNPV() {
		return budgetNPV;
	}

	/**
	 * Sets the value of the budgetNPV property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetNPV(Double value) {
		this.budgetNPV = value;
	}

	/**
	 * Gets the value of the budgetROI property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetROI() {
		return budgetROI;
	}

	/**
	 * Sets the value of the budgetROI property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetROI(Double value) {
		this.budgetROI = value;
	}

	/**
	 * Gets the value of the budgetIRR property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetIRR() {
		return budgetIRR;
	}

	/**
	 * Sets the value of the budgetIRR property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetIRR(Double value) {
		this.budgetIRR = value;
	}

	/**
	 * Gets the value of the budgetMIRR property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetMIRR() {
		return budgetMIRR;
	}

	/**
	 * Sets the value of the budgetMIRR property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetMIRR(Double value) {
		this.budgetMIRR = value;
	}

	/**
	 * Gets the value of the budgetPaybackPeriod property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getBudgetPaybackPeriod() {
		return budgetPaybackPeriod;
	}

	/**
	 * Sets the value of the budgetPaybackPeriod property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setBudgetPaybackPeriod(Double value) {
		this.budgetPaybackPeriod = value;
	}

	/**
	 * Gets the value of the budgetBreakEven property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getBudgetBreakEven() {
		return budgetBreakEven;
	}

	/**
	 * Sets the value of the budgetBreakEven property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setBudgetBreakEven(XMLGregorianCalendar value) {
		this.budgetBreakEven = value;
	}

	/**
	 * Gets the value of the forecastNPV property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastNPV() {
		return forecastNPV;
	}

	/**
	 * Sets the value of the forecastNPV property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastNPV(Double value) {
		this.forecastNPV = value;
	}

	/**
	 * Gets the value of the forecastROI property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastROI() {
		return forecastROI;
	}

	/**
	 * Sets the value of the forecastROI property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastROI(Double value) {
		this.forecastROI = value;
	}

	/**
	 * Gets the value of the forecastIRR property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastIRR() {
		return forecastIRR;
	}

	/**
	 * Sets the value of the forecastIRR property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastIRR(Double value) {
		this.forecastIRR = value;
	}

	/**
	 * Gets the value of the forecastMIRR property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastMIRR() {
		return forecastMIRR;
	}

	/**
	 * Sets the value of the forecastMIRR property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastMIRR(Double value) {
		this.forecastMIRR = value;
	}

	/**
	 * Gets the value of the forecastPaybackPeriod property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
	public Double getForecastPaybackPeriod() {
		return forecastPaybackPeriod;
	}

	/**
	 * Sets the value of the forecastPaybackPeriod property.
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 * 
	 */
	public void setForecastPaybackPeriod(Double value) {
		this.forecastPaybackPeriod = value;
	}

	/**
	 * Gets the value of the forecastBreakEven property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getForecastBreakEven() {
		return forecastBreakEven;
	}

	/**
	 * Sets the value of the forecastBreakEven property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setForecastBreakEven(XMLGregorianCalendar value) {
		this.forecastBreakEven = value;
	}

	/**
	 * Gets the value of the forecastEqualsBudget property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isForecastEqualsBudget() {
		// Returns the stored flag only. This class does not copy budget values into forecast
		// values or compare them.
		return forecastEqualsBudget;
	}

	/**
	 * Sets the value of the forecastEqualsBudget property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setForecastEqualsBudget(Boolean value) {
		// Storing true here changes no other field of this object.
		this.forecastEqualsBudget = value;
	}

	/**
	 * Gets the value of the setBudgetValuesEqualToPlannedValues property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSetBudgetValuesEqualToPlannedValues() {
		// Returns the stored flag, not whether the flag was set. It is null when the attribute is
		// absent.
		return setBudgetValuesEqualToPlannedValues;
	}

	/**
	 * Sets the value of the setBudgetValuesEqualToPlannedValues property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSetBudgetValuesEqualToPlannedValues(Boolean value) {
		// Storing true here copies no planned values into the budget fields of this object.
		this.setBudgetValuesEqualToPlannedValues = value;
	}

	/**
	 * Gets the value of the syncInvestmentAndBudgetDates property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSyncInvestmentAndBudgetDates() {
		return syncInvestmentAndBudgetDates;
	}

	/**
	 * Sets the value of the syncInvestmentAndBudgetDates property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSyncInvestmentAndBudgetDates(Boolean value) {
		// Storing true here does not align start, finish or any budget date held by this object.
		this.syncInvestmentAndBudgetDates = value;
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
	 * Gets the value of the billExpenseType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBillExpenseType() {
		return billExpenseType;
	}

	/**
	 * Sets the value of the billExpenseType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBillExpenseType(String value) {
		this.billExpenseType = value;
	}

	/**
	 * Gets the value of the currencyISOcode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrencyISOcode() {
		// The code string is stored and written as given, with no format or length check in this
		// class.
		return currencyISOcode;
	}

	/**
	 * Sets the value of the currencyISOcode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCurrencyISOcode(String value) {
		this.currencyISOcode = value;
	}

	/**
	 * Gets the value of the calculatePresentValueInfo property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isCalculatePresentValueInfo() {
		return calculatePresentValueInfo;
	}

	/**
	 * Sets the value of the calculatePresentValueInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setCalculatePresentValueInfo(Boolean value) {
		// Returns null when the attribute is absent, with no default value applied here.
		this.calculatePresentValueInfo = value;
	}

	/**
	 * Gets the value of the calculateFinancialMetrics property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isCalculateFinancialMetrics() {
		return calculateFinancialMetrics;
	}

	/**
	 * Sets the value of the calculateFinancialMetrics property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setCalculateFinancialMetrics(Boolean value) {
		// Returns null when the attribute is absent, with no default value applied here.
		this.calculateFinancialMetrics = value;
	}

	/**
	 * Gets the value of the requiredForScenarios property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isRequiredForScenarios() {
		return requiredForScenarios;
	}

	/**
	 * Sets the value of the requiredForScenarios property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setRequiredForScenarios(Boolean value) {
		this.requiredForScenarios = value;
	}

	/**
	 * Gets the value of the trackMode property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getTrackMode() {
		// Returns null when the attribute is absent. No default is applied.
		return trackMode;
	}

	/**
	 * Sets the value of the trackMode property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setTrackMode(BigInteger value) {
		this.trackMode = value;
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
		// Stored independently of chargeCodeExtID. Nothing here keeps the two consistent.
		this.chargeCodeID = value;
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
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStart() {
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setStart(XMLGregorianCalendar value) {
		// No ordering is checked against finish, so a start later than finish is stored as given.
		this.start = value;
	}

	/**
	 * Gets the value of the finish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getFinish() {
		return finish;
	}

	/**
	 * Sets the value of the finish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setFinish(XMLGregorianCalendar value) {
		// No ordering is checked against start, so a finish earlier than start is stored as given.
		this.finish = value;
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
