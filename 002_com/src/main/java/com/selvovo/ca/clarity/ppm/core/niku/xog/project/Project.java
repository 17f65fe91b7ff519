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
 * Field access means JAXB reads and writes the fields directly and does not bind the getters and
 * setters below. Logic in an accessor, such as the defaults in getStatus, getOdfClassCode and the
 * two useSystemDefined getters, therefore has no effect on what is marshalled or unmarshalled.
 * propOrder lists Java field names, not element names, and fixes the order of child elements on
 * output. Every field bound to an element must be listed there, or creating the JAXBContext fails.
 * The empty type name makes this an anonymous type reached only through the root element Project.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "projectBaselines", "resources", "tasks", "dependencies", "subprojects",
		"allocations", "scenarioDependencies", "investmentAssociations", "customInformation", "general", "obsAssocs",
		"participants", "burdeningAssocs" })
@XmlRootElement(name = "Project")
public class Project {

	// Element names are given explicitly and differ in case from the fields, while propOrder
	// refers to the field name "projectBaselines". A null child object is left out of the output
	// entirely.
	@XmlElement(name = "ProjectBaselines")
	protected ProjectBaselines projectBaselines;
	@XmlElement(name = "Resources")
	protected Resources resources;
	@XmlElement(name = "Tasks")
	protected Tasks tasks;
	@XmlElement(name = "Dependencies")
	protected Dependencies dependencies;
	@XmlElement(name = "Subprojects")
	protected Subprojects subprojects;
	@XmlElement(name = "Allocations")
	protected Allocations allocations;
	// Carries no @XmlElement, so under field access JAXB still binds it as an element, named after
	// the field: "scenarioDependencies", not the capitalised form its neighbours use. Renaming
	// this field changes the element name on the wire, and the entry in propOrder must change with
	// it.
	protected ScenarioDependencies scenarioDependencies;
	@XmlElement(name = "InvestmentAssociations")
	protected InvestmentAssociations investmentAssociations;
	@XmlElement(name = "CustomInformation")
	protected CustomInformation customInformation;
	@XmlElement(name = "General")
	protected General general;
	// The element is "OBSAssocs" while the field is obsAssocs; propOrder must use the field
	// spelling. The accessors are named after the element, but that does not matter to the
	// binding.
	@XmlElement(name = "OBSAssocs")
	protected OBSAssocsType obsAssocs;
	// Also unannotated, so the element is named "participants" after the field. Renaming the field
	// renames the element, and propOrder must follow.
	protected ParticipantsType participants;
	@XmlElement(name = "BurdeningAssocs")
	protected BurdeningAssocsType burdeningAssocs;
	// Attributes without a name argument take the field name verbatim as the XML attribute name.
	// Renaming any such field, or correcting its spelling, changes the XML this class reads and
	// writes. A null field means the attribute is not written.
	@XmlAttribute
	protected BigInteger status;
	// Declared required, but nothing in this class enforces it. A null name is simply left out of
	// the output unless the marshaller validates against a schema.
	@XmlAttribute(required = true)
	protected String name;
	// Required in the same way as name; a null projectID is only caught if a schema is applied
	// during marshalling.
	@XmlAttribute(required = true)
	protected String projectID;
	@XmlAttribute
	protected String description;
	// The XML name is set explicitly, so this field can be renamed without changing the
	// odf_class_code attribute.
	@XmlAttribute(name = "odf_class_code")
	protected String odfClassCode;
	@XmlAttribute
	protected String classCategory;
	@XmlAttribute
	protected String classStage;
	@XmlAttribute
	protected String targetManager;
	@XmlAttribute
	protected String lastUpdatedBy;
	// Date-time attributes are held as mutable XMLGregorianCalendar objects. The accessors hand
	// out and store the same instance without copying it.
	@XmlAttribute
	protected XMLGregorianCalendar lastUpdatedDate;
	// Boolean attributes use the wrapper type, so null (attribute absent) is distinct from false.
	// The matching is-methods return that wrapper, and callers who unbox it must check for null
	// first.
	@XmlAttribute
	protected Boolean active;
	@XmlAttribute
	protected Boolean program;
	@XmlAttribute
	protected Boolean template;
	@XmlAttribute
	protected String fromTemplate;
	@XmlAttribute
	protected XMLGregorianCalendar start;
	@XmlAttribute
	protected XMLGregorianCalendar finish;
	@XmlAttribute
	protected Boolean approved;
	@XmlAttribute
	protected Boolean closed;
	@XmlAttribute
	protected Boolean openForTimeEntry;
	@XmlAttribute
	protected String guidelines;
	@XmlAttribute
	protected String department;
	@XmlAttribute
	protected XMLGregorianCalendar asOf;
	@XmlAttribute
	protected String projectType;
	@XmlAttribute
	protected String projectStage;
	@XmlAttribute
	protected BigInteger cpmType;
	@XmlAttribute
	protected BigInteger trackMode;
	@XmlAttribute
	protected String chargeCodeID;
	@XmlAttribute
	protected String chargeCodeExtID;
	@XmlAttribute
	protected String defaultStaffOBSUnit;
	@XmlAttribute
	protected String defaultStaffOBSType;
	@XmlAttribute
	protected String sponsoredBy;
	@XmlAttribute
	protected String requestedBy;
	@XmlAttribute
	protected XMLGregorianCalendar requestedTime;
	@XmlAttribute
	protected String userText1;
	@XmlAttribute
	protected String userText2;
	@XmlAttribute
	protected String userText3;
	@XmlAttribute
	protected String userText4;
	@XmlAttribute
	protected String userText5;
	@XmlAttribute
	protected String userText6;
	@XmlAttribute
	protected String userText7;
	@XmlAttribute
	protected BigInteger format;
	// Uses Integer, unlike the other whole-number attributes, which use BigInteger, so this value
	// is limited to the 32-bit int range. Null means absent, and unboxing it to int throws.
	@XmlAttribute
	protected Integer priority;
	@XmlAttribute
	protected String userName;
	@XmlAttribute
	protected Boolean startImposed;
	@XmlAttribute
	protected Boolean finishImposed;
	@XmlAttribute
	protected XMLGregorianCalendar baseTime;
	@XmlAttribute
	protected XMLGregorianCalendar baseStart;
	@XmlAttribute
	protected XMLGregorianCalendar baseFinish;
	@XmlAttribute
	protected String entity;
	@XmlAttribute
	protected String financialProjectClass;
	@XmlAttribute
	protected String financialWipClass;
	@XmlAttribute
	protected String financialLocation;
	@XmlAttribute
	protected String financialDepartment;
	@XmlAttribute
	protected String entityCode;
	@XmlAttribute
	protected String cbkType;
	@XmlAttribute
	protected String billExpenseType;
	@XmlAttribute
	protected String clientID;
	@XmlAttribute
	protected String clientName;
	@XmlAttribute
	protected String managerResourceID;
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
	// The scoring attributes from alignment through flexibilityRisk are unbounded BigInteger
	// values. This class applies no range check, so any integer found in the XML is accepted and
	// written back unchanged.
	@XmlAttribute
	protected BigInteger alignment;
	@XmlAttribute
	protected BigInteger risk;
	@XmlAttribute
	protected BigInteger objectivesRisk;
	@XmlAttribute
	protected BigInteger sponsorshipRisk;
	@XmlAttribute
	protected BigInteger fundingRisk;
	@XmlAttribute
	protected BigInteger resourceAvailabilityRisk;
	@XmlAttribute
	protected BigInteger interdependenciesRisk;
	@XmlAttribute
	protected BigInteger technicalRisk;
	@XmlAttribute
	protected BigInteger humanInterfaceRisk;
	@XmlAttribute
	protected BigInteger organizationalCultureRisk;
	@XmlAttribute
	protected BigInteger supportabilityRisk;
	@XmlAttribute
	protected BigInteger implementationRisk;
	@XmlAttribute
	protected BigInteger flexibilityRisk;
	@XmlAttribute
	protected BigInteger statusIndicator;
	@XmlAttribute
	protected String statusComment;
	@XmlAttribute
	protected Boolean useSystemDefinedTotalCostOfCapital;
	// Stored independently of useSystemDefinedTotalCostOfCapital. Setting one never clears or
	// changes the other, so both can be present in the same output.
	@XmlAttribute
	protected Double investmentDefinedTotalCostOfCapital;
	@XmlAttribute
	protected Boolean useSystemDefinedReinvestmentRate;
	// Kept independently of useSystemDefinedReinvestmentRate; the flag's getter reads true even
	// while this value is set, unless the flag is set to false explicitly.
	@XmlAttribute
	protected Double investmentDefinedReinvestmentRate;
	@XmlAttribute
	protected Double initialInvestment;
	@XmlAttribute
	protected BigInteger progress;
	// Monetary totals here are Float, with about seven significant digits. For example, 123456789
	// stored in a Float becomes 123456792, while the Double fields such as contractAmount or
	// initialInvestment hold that value exactly.
	@XmlAttribute
	protected Float plannedCostTotal;
	@XmlAttribute
	protected XMLGregorianCalendar plannedCostStart;
	@XmlAttribute
	protected XMLGregorianCalendar plannedCostFinish;
	@XmlAttribute
	protected Float plannedBenTotal;
	@XmlAttribute
	protected XMLGregorianCalendar plannedBenStart;
	@XmlAttribute
	protected XMLGregorianCalendar plannedBenFinish;
	// budgetCostTotal has the same Float precision limit as plannedCostTotal; large totals lose
	// their low digits.
	@XmlAttribute
	protected Float budgetCostTotal;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostStart;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostFinish;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar budgetCostResume;
	@XmlAttribute
	protected Float budgetRevTotal;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevStart;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevFinish;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar budgetRevResume;
	@XmlAttribute
	protected Float forecastCostTotal;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostStart;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostFinish;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostOnHold;
	@XmlAttribute
	protected XMLGregorianCalendar forecastCostResume;
	@XmlAttribute
	protected Float forecastRevTotal;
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
	// forecastEqualsBudget is only carried as a flag. No field in this class changes when it is
	// set, so the forecast and budget values stay whatever was stored in them.
	@XmlAttribute
	protected Boolean forecastEqualsBudget;
	@XmlAttribute
	protected Boolean setBudgetValuesEqualToPlannedValues;
	@XmlAttribute
	protected Boolean syncInvestmentAndBudgetDates;
	@XmlAttribute
	protected Float scaleWorkBy;
	@XmlAttribute
	protected Float scaleBudgetBy;
	@XmlAttribute
	protected String currencyISOcode;
	@XmlAttribute
	protected Boolean calculatePresentValueInfo;
	@XmlAttribute
	protected Boolean calculateFinancialMetrics;
	@XmlAttribute
	protected String approvedByID;
	@XmlAttribute
	protected String affiliatedProjectID;
	@XmlAttribute
	protected String billToCompanyCode;
	@XmlAttribute
	protected String billingProjectCode;
	@XmlAttribute
	protected String billingCurrencyCode;
	@XmlAttribute
	protected Boolean useBudget;
	@XmlAttribute
	protected Boolean billExpenses;
	@XmlAttribute
	protected String batchCycle;
	@XmlAttribute
	protected Boolean approvedForBilling;
	@XmlAttribute
	protected String financialStatus;
	@XmlAttribute
	protected String billingType;
	@XmlAttribute
	protected String documentNumber;
	@XmlAttribute
	protected Double contractAmount;
	@XmlAttribute
	protected Boolean enforceContractAmount;
	@XmlAttribute
	protected XMLGregorianCalendar contractDate;
	@XmlAttribute
	protected String laborRateSource;
	@XmlAttribute
	protected String laborCostSource;
	@XmlAttribute
	protected String laborExchageRateType;
	@XmlAttribute
	protected String materialRateSource;
	@XmlAttribute
	protected String materialCostSource;
	@XmlAttribute
	protected String materialExchageRateType;
	@XmlAttribute
	protected String equipmentRateSource;
	@XmlAttribute
	protected String equipmentCostSource;
	@XmlAttribute
	protected String equipmentExchageRateType;
	@XmlAttribute
	protected String expenseRateSource;
	@XmlAttribute
	protected String expenseCostSource;
	@XmlAttribute
	protected String expenseExchageRateType;
	@XmlAttribute
	protected String pageLayoutCode;
	// Float with no range check here; values outside 0 to 100 or 0 to 1 are stored and marshalled
	// unchanged.
	@XmlAttribute
	protected Float percentComplete;
	@XmlAttribute
	protected BigInteger percentCalcMode;
	@XmlAttribute
	protected Boolean requiredForScenarios;
	// Only the flag is carried. Setting it changes nothing else in this object, and null leaves
	// the attribute out of the output.
	@XmlAttribute
	protected Boolean delete;
	@XmlAttribute
	protected String evPeriodDefCode;
	@XmlAttribute
	protected BigInteger evCalcMethod;
	@XmlAttribute
	protected Float evBwcpOverride;

	/**
	 * Gets the value of the projectBaselines property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ProjectBaselines }
	 *
	 */
	public ProjectBaselines getProjectBaselines() {
		// Returns the stored child object itself, not a copy. Changes made through it show up in
		// this Project and in anything marshalled from it later.
		return projectBaselines;
	}

	/**
	 * Sets the value of the projectBaselines property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ProjectBaselines }
	 *
	 */
	public void setProjectBaselines(ProjectBaselines value) {
		// Replaces the whole child element. Null removes it from the output.
		this.projectBaselines = value;
	}

	/**
	 * Gets the value of the resources property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Resources }
	 *
	 */
	public Resources getResources() {
		return resources;
	}

	/**
	 * Sets the value of the resources property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Resources }
	 *
	 */
	public void setResources(Resources value) {
		this.resources = value;
	}

	/**
	 * Gets the value of the tasks property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Tasks }
	 *
	 */
	public Tasks getTasks() {
		return tasks;
	}

	/**
	 * Sets the value of the tasks property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Tasks }
	 *
	 */
	public void setTasks(Tasks value) {
		this.tasks = value;
	}

	/**
	 * Gets the value of the dependencies property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Dependencies }
	 *
	 */
	public Dependencies getDependencies() {
		return dependencies;
	}

	/**
	 * Sets the value of the dependencies property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Dependencies }
	 *
	 */
	public void setDependencies(Dependencies value) {
		this.dependencies = value;
	}

	/**
	 * Gets the value of the subprojects property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Subprojects }
	 *
	 */
	public Subprojects getSubprojects() {
		return subprojects;
	}

	/**
	 * Sets the value of the subprojects property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Subprojects }
	 *
	 */
	public void setSubprojects(Subprojects value) {
		this.subprojects = value;
	}

	/**
	 * Gets the value of the allocations property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Allocations }
	 *
	 */
	public Allocations getAllocations() {
		return allocations;
	}

	/**
	 * Sets the value of the allocations property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Allocations }
	 *
	 */
	public void setAllocations(Allocations value) {
		this.allocations = value;
	}

	/**
	 * Gets the value of the scenarioDependencies property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ScenarioDependencies }
	 *
	 */
	public ScenarioDependencies getScenarioDependencies() {
		return scenarioDependencies;
	}

	/**
	 * Sets the value of the scenarioDependencies property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ScenarioDependencies }
	 *
	 */
	public void setScenarioDependencies(ScenarioDependencies value) {
		this.scenarioDependencies = value;
	}

	/**
	 * Gets the value of the investmentAssociations property.
	 *
	 * @return
	 *     possible object is
	 *     {@link InvestmentAssociations }
	 *
	 */
	public InvestmentAssociations getInvestmentAssociations() {
		return investmentAssociations;
	}

	/**
	 * Sets the value of the investmentAssociations property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link InvestmentAssociations }
	 *
	 */
	public void setInvestmentAssociations(InvestmentAssociations value) {
		this.investmentAssociations = value;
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
	 * Gets the value of the general property.
	 *
	 * @return
	 *     possible object is
	 *     {@link General }
	 *
	 */
	public General getGeneral() {
		return general;
	}

	/**
	 * Sets the value of the general property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link General }
	 *
	 */
	public void setGeneral(General value) {
		this.general = value;
	}

	/**
	 * Gets the value of the obsAssocs property.
	 *
	 * @return
	 *     possible object is
	 *     {@link OBSAssocsType }
	 *
	 */
	public OBSAssocsType getOBSAssocs() {
		// Named after the element, while the field is obsAssocs. With field access this accessor
		// plays no part in the XML binding.
		return obsAssocs;
	}

	/**
	 * Sets the value of the obsAssocs property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link OBSAssocsType }
	 *
	 */
	public void setOBSAssocs(OBSAssocsType value) {
		this.obsAssocs = value;
	}

	/**
	 * Gets the value of the participants property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ParticipantsType }
	 *
	 */
	public ParticipantsType getParticipants() {
		return participants;
	}

	/**
	 * Sets the value of the participants property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ParticipantsType }
	 *
	 */
	public void setParticipants(ParticipantsType value) {
		this.participants = value;
	}

	/**
	 * Gets the value of the burdeningAssocs property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BurdeningAssocsType }
	 *
	 */
	public BurdeningAssocsType getBurdeningAssocs() {
		return burdeningAssocs;
	}

	/**
	 * Sets the value of the burdeningAssocs property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BurdeningAssocsType }
	 *
	 */
	public void setBurdeningAssocs(BurdeningAssocsType value) {
		this.burdeningAssocs = value;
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
		// A missing status attribute reads as zero here, but the field itself stays null, so
		// marshalling this object still leaves the attribute out. Only a value passed to setStatus
		// is written to XML. Each call builds a new BigInteger, so compare results with equals,
		// never with ==.
		if (status == null) {
			return new BigInteger("0");
		} else {
			return status;
		}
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
		// Passing null clears the attribute again. getStatus then reports zero, and marshalling
		// omits status.
		this.status = value;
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
	 * Gets the value of the projectID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getProjectID() {
		return projectID;
	}

	/**
	 * Sets the value of the projectID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setProjectID(String value) {
		this.projectID = value;
	}

	/**
	 * Gets the value of the description property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the odfClassCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getOdfClassCode() {
		// When odf_class_code is absent the getter reports "project", yet the field stays null and
		// no odf_class_code attribute is written on marshal. Code that needs the attribute in the
		// output must call setOdfClassCode explicitly, even to store "project".
		if (odfClassCode == null) {
			return "project";
		} else {
			return odfClassCode;
		}
	}

	/**
	 * Sets the value of the odfClassCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setOdfClassCode(String value) {
		// Passing null makes getOdfClassCode report "project" again and drops odf_class_code from
		// the output.
		this.odfClassCode = value;
	}

	/**
	 * Gets the value of the classCategory property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getClassCategory() {
		return classCategory;
	}

	/**
	 * Sets the value of the classCategory property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setClassCategory(String value) {
		this.classCategory = value;
	}

	/**
	 * Gets the value of the classStage property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getClassStage() {
		return classStage;
	}

	/**
	 * Sets the value of the classStage property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setClassStage(String value) {
		this.classStage = value;
	}

	/**
	 * Gets the value of the targetManager property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getTargetManager() {
		return targetManager;
	}

	/**
	 * Sets the value of the targetManager property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setTargetManager(String value) {
		this.targetManager = value;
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
	 * Gets the value of the active property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isActive() {
		// May return null when the attribute was absent, so a bare if (project.isActive()) throws
		// NullPointerException in that case.
		return active;
	}

	/**
	 * Sets the value of the active property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setActive(Boolean value) {
		this.active = value;
	}

	/**
	 * Gets the value of the program property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isProgram() {
		return program;
	}

	/**
	 * Sets the value of the program property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setProgram(Boolean value) {
		this.program = value;
	}

	/**
	 * Gets the value of the template property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isTemplate() {
		return template;
	}

	/**
	 * Sets the value of the template property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setTemplate(Boolean value) {
		this.template = value;
	}

	/**
	 * Gets the value of the fromTemplate property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFromTemplate() {
		return fromTemplate;
	}

	/**
	 * Sets the value of the fromTemplate property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFromTemplate(String value) {
		this.fromTemplate = value;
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
		// Returns the stored calendar instance. Mutating it changes this Project's start date
		// directly.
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
		// Keeps the caller's calendar instance rather than a copy, so later changes to that object
		// alter this Project too.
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
	 * Gets the value of the approved property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isApproved() {
		return approved;
	}

	/**
	 * Sets the value of the approved property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setApproved(Boolean value) {
		this.approved = value;
	}

	/**
	 * Gets the value of the closed property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isClosed() {
		return closed;
	}

	/**
	 * Sets the value of the closed property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setClosed(Boolean value) {
		this.closed = value;
	}

	/**
	 * Gets the value of the openForTimeEntry property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isOpenForTimeEntry() {
		return openForTimeEntry;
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
		this.openForTimeEntry = value;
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
	 * Gets the value of the department property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * Sets the value of the department property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setDepartment(String value) {
		this.department = value;
	}

	/**
	 * Gets the value of the asOf property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getAsOf() {
		return asOf;
	}

	/**
	 * Sets the value of the asOf property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setAsOf(XMLGregorianCalendar value) {
		this.asOf = value;
	}

	/**
	 * Gets the value of the projectType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getProjectType() {
		return projectType;
	}

	/**
	 * Sets the value of the projectType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setProjectType(String value) {
		this.projectType = value;
	}

	/**
	 * Gets the value of the projectStage property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getProjectStage() {
		return projectStage;
	}

	/**
	 * Sets the value of the projectStage property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setProjectStage(String value) {
		this.projectStage = value;
	}

	/**
	 * Gets the value of the cpmType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getCpmType() {
		return cpmType;
	}

	/**
	 * Sets the value of the cpmType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setCpmType(BigInteger value) {
		this.cpmType = value;
	}

	/**
	 * Gets the value of the trackMode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getTrackMode() {
		// Null when absent. The stored number is passed through unchanged, with no range or value
		// check.
		return trackMode;
	}

	/**
	 * Sets the value of the trackMode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setTrackMode(BigInteger value) {
		this.trackMode = value;
	}

	/**
	 * Gets the value of the chargeCodeID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getChargeCodeID() {
		return chargeCodeID;
	}

	/**
	 * Sets the value of the chargeCodeID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setChargeCodeID(String value) {
		this.chargeCodeID = value;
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
	 * Gets the value of the defaultStaffOBSUnit property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getDefaultStaffOBSUnit() {
		return defaultStaffOBSUnit;
	}

	/**
	 * Sets the value of the defaultStaffOBSUnit property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setDefaultStaffOBSUnit(String value) {
		this.defaultStaffOBSUnit = value;
	}

	/**
	 * Gets the value of the defaultStaffOBSType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getDefaultStaffOBSType() {
		return defaultStaffOBSType;
	}

	/**
	 * Sets the value of the defaultStaffOBSType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setDefaultStaffOBSType(String value) {
		this.defaultStaffOBSType = value;
	}

	/**
	 * Gets the value of the sponsoredBy property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getSponsoredBy() {
		return sponsoredBy;
	}

	/**
	 * Sets the value of the sponsoredBy property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setSponsoredBy(String value) {
		this.sponsoredBy = value;
	}

	/**
	 * Gets the value of the requestedBy property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getRequestedBy() {
		return requestedBy;
	}

	/**
	 * Sets the value of the requestedBy property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setRequestedBy(String value) {
		this.requestedBy = value;
	}

	/**
	 * Gets the value of the requestedTime property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getRequestedTime() {
		return requestedTime;
	}

	/**
	 * Sets the value of the requestedTime property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setRequestedTime(XMLGregorianCalendar value) {
		this.requestedTime = value;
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
	 * Gets the value of the userText2 property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserText2() {
		return userText2;
	}

	/**
	 * Sets the value of the userText2 property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserText2(String value) {
		this.userText2 = value;
	}

	/**
	 * Gets the value of the userText3 property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserText3() {
		return userText3;
	}

	/**
	 * Sets the value of the userText3 property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserText3(String value) {
		this.userText3 = value;
	}

	/**
	 * Gets the value of the userText4 property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserText4() {
		return userText4;
	}

	/**
	 * Sets the value of the userText4 property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserText4(String value) {
		this.userText4 = value;
	}

	/**
	 * Gets the value of the userText5 property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserText5() {
		return userText5;
	}

	/**
	 * Sets the value of the userText5 property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserText5(String value) {
		this.userText5 = value;
	}

	/**
	 * Gets the value of the userText6 property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserText6() {
		return userText6;
	}

	/**
	 * Sets the value of the userText6 property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserText6(String value) {
		this.userText6 = value;
	}

	/**
	 * Gets the value of the userText7 property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserText7() {
		return userText7;
	}

	/**
	 * Sets the value of the userText7 property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserText7(String value) {
		this.userText7 = value;
	}

	/**
	 * Gets the value of the format property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getFormat() {
		return format;
	}

	/**
	 * Sets the value of the format property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setFormat(BigInteger value) {
		this.format = value;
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
		// Null when the attribute is absent; assigning the result to an int throws in that case.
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
	 * Gets the value of the userName property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the value of the userName property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUserName(String value) {
		this.userName = value;
	}

	/**
	 * Gets the value of the startImposed property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isStartImposed() {
		return startImposed;
	}

	/**
	 * Sets the value of the startImposed property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setStartImposed(Boolean value) {
		this.startImposed = value;
	}

	/**
	 * Gets the value of the finishImposed property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isFinishImposed() {
		return finishImposed;
	}

	/**
	 * Sets the value of the finishImposed property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setFinishImposed(Boolean value) {
		this.finishImposed = value;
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
	 * Gets the value of the entity property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEntity() {
		return entity;
	}

	/**
	 * Sets the value of the entity property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEntity(String value) {
		this.entity = value;
	}

	/**
	 * Gets the value of the financialProjectClass property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFinancialProjectClass() {
		return financialProjectClass;
	}

	/**
	 * Sets the value of the financialProjectClass property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFinancialProjectClass(String value) {
		this.financialProjectClass = value;
	}

	/**
	 * Gets the value of the financialWipClass property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFinancialWipClass() {
		return financialWipClass;
	}

	/**
	 * Sets the value of the financialWipClass property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFinancialWipClass(String value) {
		this.financialWipClass = value;
	}

	/**
	 * Gets the value of the financialLocation property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFinancialLocation() {
		return financialLocation;
	}

	/**
	 * Sets the value of the financialLocation property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFinancialLocation(String value) {
		this.financialLocation = value;
	}

	/**
	 * Gets the value of the financialDepartment property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFinancialDepartment() {
		return financialDepartment;
	}

	/**
	 * Sets the value of the financialDepartment property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFinancialDepartment(String value) {
		this.financialDepartment = value;
	}

	/**
	 * Gets the value of the entityCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEntityCode() {
		return entityCode;
	}

	/**
	 * Sets the value of the entityCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEntityCode(String value) {
		this.entityCode = value;
	}

	/**
	 * Gets the value of the cbkType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCbkType() {
		return cbkType;
	}

	/**
	 * Sets the value of the cbkType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCbkType(String value) {
		this.cbkType = value;
	}

	/**
	 * Gets the value of the billExpenseType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getBillExpenseType() {
		return billExpenseType;
	}

	/**
	 * Sets the value of the billExpenseType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setBillExpenseType(String value) {
		this.billExpenseType = value;
	}

	/**
	 * Gets the value of the clientID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getClientID() {
		return clientID;
	}

	/**
	 * Sets the value of the clientID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setClientID(String value) {
		this.clientID = value;
	}

	/**
	 * Gets the value of the clientName property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * Sets the value of the clientName property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setClientName(String value) {
		this.clientName = value;
	}

	/**
	 * Gets the value of the managerResourceID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getManagerResourceID() {
		return managerResourceID;
	}

	/**
	 * Sets the value of the managerResourceID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setManagerResourceID(String value) {
		this.managerResourceID = value;
	}

	/**
	 * Gets the value of the processCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getProcessCode() {
		return processCode;
	}

	/**
	 * Sets the value of the processCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setProcessCode(String value) {
		this.processCode = value;
	}

	/**
	 * Gets the value of the stageCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getStageCode() {
		return stageCode;
	}

	/**
	 * Sets the value of the stageCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setStageCode(String value) {
		this.stageCode = value;
	}

	/**
	 * Gets the value of the assgnPool property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getAssgnPool() {
		return assgnPool;
	}

	/**
	 * Sets the value of the assgnPool property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setAssgnPool(String value) {
		this.assgnPool = value;
	}

	/**
	 * Gets the value of the categoryCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * Sets the value of the categoryCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCategoryCode(String value) {
		this.categoryCode = value;
	}

	/**
	 * Gets the value of the goalCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getGoalCode() {
		return goalCode;
	}

	/**
	 * Sets the value of the goalCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setGoalCode(String value) {
		this.goalCode = value;
	}

	/**
	 * Gets the value of the alignment property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getAlignment() {
		return alignment;
	}

	/**
	 * Sets the value of the alignment property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setAlignment(BigInteger value) {
		this.alignment = value;
	}

	/**
	 * Gets the value of the risk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getRisk() {
		return risk;
	}

	/**
	 * Sets the value of the risk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setRisk(BigInteger value) {
		this.risk = value;
	}

	/**
	 * Gets the value of the objectivesRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getObjectivesRisk() {
		return objectivesRisk;
	}

	/**
	 * Sets the value of the objectivesRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setObjectivesRisk(BigInteger value) {
		this.objectivesRisk = value;
	}

	/**
	 * Gets the value of the sponsorshipRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getSponsorshipRisk() {
		return sponsorshipRisk;
	}

	/**
	 * Sets the value of the sponsorshipRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setSponsorshipRisk(BigInteger value) {
		this.sponsorshipRisk = value;
	}

	/**
	 * Gets the value of the fundingRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getFundingRisk() {
		return fundingRisk;
	}

	/**
	 * Sets the value of the fundingRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setFundingRisk(BigInteger value) {
		this.fundingRisk = value;
	}

	/**
	 * Gets the value of the resourceAvailabilityRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getResourceAvailabilityRisk() {
		return resourceAvailabilityRisk;
	}

	/**
	 * Sets the value of the resourceAvailabilityRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setResourceAvailabilityRisk(BigInteger value) {
		this.resourceAvailabilityRisk = value;
	}

	/**
	 * Gets the value of the interdependenciesRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getInterdependenciesRisk() {
		return interdependenciesRisk;
	}

	/**
	 * Sets the value of the interdependenciesRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setInterdependenciesRisk(BigInteger value) {
		this.interdependenciesRisk = value;
	}

	/**
	 * Gets the value of the technicalRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getTechnicalRisk() {
		return technicalRisk;
	}

	/**
	 * Sets the value of the technicalRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setTechnicalRisk(BigInteger value) {
		this.technicalRisk = value;
	}

	/**
	 * Gets the value of the humanInterfaceRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getHumanInterfaceRisk() {
		return humanInterfaceRisk;
	}

	/**
	 * Sets the value of the humanInterfaceRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setHumanInterfaceRisk(BigInteger value) {
		this.humanInterfaceRisk = value;
	}

	/**
	 * Gets the value of the organizationalCultureRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getOrganizationalCultureRisk() {
		return organizationalCultureRisk;
	}

	/**
	 * Sets the value of the organizationalCultureRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setOrganizationalCultureRisk(BigInteger value) {
		this.organizationalCultureRisk = value;
	}

	/**
	 * Gets the value of the supportabilityRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getSupportabilityRisk() {
		return supportabilityRisk;
	}

	/**
	 * Sets the value of the supportabilityRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setSupportabilityRisk(BigInteger value) {
		this.supportabilityRisk = value;
	}

	/**
	 * Gets the value of the implementationRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getImplementationRisk() {
		return implementationRisk;
	}

	/**
	 * Sets the value of the implementationRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setImplementationRisk(BigInteger value) {
		this.implementationRisk = value;
	}

	/**
	 * Gets the value of the flexibilityRisk property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getFlexibilityRisk() {
		return flexibilityRisk;
	}

	/**
	 * Sets the value of the flexibilityRisk property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setFlexibilityRisk(BigInteger value) {
		this.flexibilityRisk = value;
	}

	/**
	 * Gets the value of the statusIndicator property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getStatusIndicator() {
		// Null when absent. No default is substituted, unlike getStatus.
		return statusIndicator;
	}

	/**
	 * Sets the value of the statusIndicator property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setStatusIndicator(BigInteger value) {
		this.statusIndicator = value;
	}

	/**
	 * Gets the value of the statusComment property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getStatusComment() {
		return statusComment;
	}

	/**
	 * Sets the value of the statusComment property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setStatusComment(String value) {
		this.statusComment = value;
	}

	/**
	 * Gets the value of the useSystemDefinedTotalCostOfCapital property.
	 *
	 */
	public boolean isUseSystemDefinedTotalCostOfCapital() {
		// Absent means true here. The getter returns a primitive, so a null field is turned into
		// true instead of being handed to the caller. Unlike the Boolean-returning is-methods in
		// this class, this one can never return null or throw on unboxing.
		if (useSystemDefinedTotalCostOfCapital == null) {
			return true;
		} else {
			// Reached only when the field is non-null, so the automatic unboxing to boolean cannot
			// throw.
			return useSystemDefinedTotalCostOfCapital;
		}
	}

	/**
	 * Sets the value of the useSystemDefinedTotalCostOfCapital property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setUseSystemDefinedTotalCostOfCapital(Boolean value) {
		// Passing null restores the default: the getter reads true, and the attribute is no longer
		// written.
		this.useSystemDefinedTotalCostOfCapital = value;
	}

	/**
	 * Gets the value of the investmentDefinedTotalCostOfCapital property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getInvestmentDefinedTotalCostOfCapital() {
		// Null when absent. Unlike the useSystemDefined flags, no default is substituted.
		return investmentDefinedTotalCostOfCapital;
	}

	/**
	 * Sets the value of the investmentDefinedTotalCostOfCapital property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setInvestmentDefinedTotalCostOfCapital(Double value) {
		this.investmentDefinedTotalCostOfCapital = value;
	}

	/**
	 * Gets the value of the useSystemDefinedReinvestmentRate property.
	 *
	 */
	public boolean isUseSystemDefinedReinvestmentRate() {
		// Same rule as the cost-of-capital flag: no attribute reads as true, and the field stays
		// null, so the default is never written out by marshalling.
		if (useSystemDefinedReinvestmentRate == null) {
			return true;
		} else {
			// Unboxing is safe because the null case returned above.
			return useSystemDefinedReinvestmentRate;
		}
	}

	/**
	 * Sets the value of the useSystemDefinedReinvestmentRate property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setUseSystemDefinedReinvestmentRate(Boolean value) {
		// Null restores the true default in the getter and removes the attribute from marshalled
		// output.
		this.useSystemDefinedReinvestmentRate = value;
	}

	/**
	 * Gets the value of the investmentDefinedReinvestmentRate property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getInvestmentDefinedReinvestmentRate() {
		return investmentDefinedReinvestmentRate;
	}

	/**
	 * Sets the value of the investmentDefinedReinvestmentRate property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setInvestmentDefinedReinvestmentRate(Double value) {
		this.investmentDefinedReinvestmentRate = value;
	}

	/**
	 * Gets the value of the initialInvestment property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getInitialInvestment() {
		return initialInvestment;
	}

	/**
	 * Sets the value of the initialInvestment property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setInitialInvestment(Double value) {
		this.initialInvestment = value;
	}

	/**
	 * Gets the value of the progress property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getProgress() {
		return progress;
	}

	/**
	 * Sets the value of the progress property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setProgress(BigInteger value) {
		// Null clears the attribute; this class keeps no link between progress and
		// percentComplete.
		this.progress = value;
	}

	/**
	 * Gets the value of the plannedCostTotal property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getPlannedCostTotal() {
		// Null when absent. When present, it carries only Float precision, as noted on the field.
		return plannedCostTotal;
	}

	/**
	 * Sets the value of the plannedCostTotal property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setPlannedCostTotal(Float value) {
		this.plannedCostTotal = value;
	}

	/**
	 * Gets the value of the plannedCostStart property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getPlannedCostStart() {
		return plannedCostStart;
	}

	/**
	 * Sets the value of the plannedCostStart property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setPlannedCostStart(XMLGregorianCalendar value) {
		this.plannedCostStart = value;
	}

	/**
	 * Gets the value of the plannedCostFinish property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getPlannedCostFinish() {
		return plannedCostFinish;
	}

	/**
	 * Sets the value of the plannedCostFinish property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setPlannedCostFinish(XMLGregorianCalendar value) {
		this.plannedCostFinish = value;
	}

	/**
	 * Gets the value of the plannedBenTotal property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getPlannedBenTotal() {
		return plannedBenTotal;
	}

	/**
	 * Sets the value of the plannedBenTotal property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setPlannedBenTotal(Float value) {
		this.plannedBenTotal = value;
	}

	/**
	 * Gets the value of the plannedBenStart property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getPlannedBenStart() {
		return plannedBenStart;
	}

	/**
	 * Sets the value of the plannedBenStart property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setPlannedBenStart(XMLGregorianCalendar value) {
		this.plannedBenStart = value;
	}

	/**
	 * Gets the value of the plannedBenFinish property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getPlannedBenFinish() {
		return plannedBenFinish;
	}

	/**
	 * Sets the value of the plannedBenFinish property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setPlannedBenFinish(XMLGregorianCalendar value) {
		this.plannedBenFinish = value;
	}

	/**
	 * Gets the value of the budgetCostTotal property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getBudgetCostTotal() {
		return budgetCostTotal;
	}

	/**
	 * Sets the value of the budgetCostTotal property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setBudgetCostTotal(Float value) {
		this.budgetCostTotal = value;
	}

	/**
	 * Gets the value of the budgetCostStart property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetCostStart() {
		return budgetCostStart;
	}

	/**
	 * Sets the value of the budgetCostStart property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetCostStart(XMLGregorianCalendar value) {
		this.budgetCostStart = value;
	}

	/**
	 * Gets the value of the budgetCostFinish property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetCostFinish() {
		return budgetCostFinish;
	}

	/**
	 * Sets the value of the budgetCostFinish property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetCostFinish(XMLGregorianCalendar value) {
		this.budgetCostFinish = value;
	}

	/**
	 * Gets the value of the budgetCostOnHold property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetCostOnHold() {
		return budgetCostOnHold;
	}

	/**
	 * Sets the value of the budgetCostOnHold property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetCostOnHold(XMLGregorianCalendar value) {
		this.budgetCostOnHold = value;
	}

	/**
	 * Gets the value of the budgetCostResume property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetCostResume() {
		return budgetCostResume;
	}

	/**
	 * Sets the value of the budgetCostResume property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetCostResume(XMLGregorianCalendar value) {
		this.budgetCostResume = value;
	}

	/**
	 * Gets the value of the budgetRevTotal property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getBudgetRevTotal() {
		return budgetRevTotal;
	}

	/**
	 * Sets the value of the budgetRevTotal property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setBudgetRevTotal(Float value) {
		this.budgetRevTotal = value;
	}

	/**
	 * Gets the value of the budgetRevStart property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetRevStart() {
		return budgetRevStart;
	}

	/**
	 * Sets the value of the budgetRevStart property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetRevStart(XMLGregorianCalendar value) {
		this.budgetRevStart = value;
	}

	/**
	 * Gets the value of the budgetRevFinish property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetRevFinish() {
		return budgetRevFinish;
	}

	/**
	 * Sets the value of the budgetRevFinish property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetRevFinish(XMLGregorianCalendar value) {
		this.budgetRevFinish = value;
	}

	/**
	 * Gets the value of the budgetRevOnHold property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetRevOnHold() {
		return budgetRevOnHold;
	}

	/**
	 * Sets the value of the budgetRevOnHold property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetRevOnHold(XMLGregorianCalendar value) {
		this.budgetRevOnHold = value;
	}

	/**
	 * Gets the value of the budgetRevResume property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetRevResume() {
		return budgetRevResume;
	}

	/**
	 * Sets the value of the budgetRevResume property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetRevResume(XMLGregorianCalendar value) {
		this.budgetRevResume = value;
	}

	/**
	 * Gets the value of the forecastCostTotal property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getForecastCostTotal() {
		return forecastCostTotal;
	}

	/**
	 * Sets the value of the forecastCostTotal property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setForecastCostTotal(Float value) {
		this.forecastCostTotal = value;
	}

	/**
	 * Gets the value of the forecastCostStart property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastCostStart() {
		return forecastCostStart;
	}

	/**
	 * Sets the value of the forecastCostStart property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastCostStart(XMLGregorianCalendar value) {
		this.forecastCostStart = value;
	}

	/**
	 * Gets the value of the forecastCostFinish property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastCostFinish() {
		return forecastCostFinish;
	}

	/**
	 * Sets the value of the forecastCostFinish property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastCostFinish(XMLGregorianCalendar value) {
		this.forecastCostFinish = value;
	}

	/**
	 * Gets the value of the forecastCostOnHold property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastCostOnHold() {
		return forecastCostOnHold;
	}

	/**
	 * Sets the value of the forecastCostOnHold property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastCostOnHold(XMLGregorianCalendar value) {
		this.forecastCostOnHold = value;
	}

	/**
	 * Gets the value of the forecastCostResume property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastCostResume() {
		return forecastCostResume;
	}

	/**
	 * Sets the value of the forecastCostResume property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastCostResume(XMLGregorianCalendar value) {
		this.forecastCostResume = value;
	}

	/**
	 * Gets the value of the forecastRevTotal property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getForecastRevTotal() {
		return forecastRevTotal;
	}

	/**
	 * Sets the value of the forecastRevTotal property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setForecastRevTotal(Float value) {
		this.forecastRevTotal = value;
	}

	/**
	 * Gets the value of the forecastRevStart property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastRevStart() {
		return forecastRevStart;
	}

	/**
	 * Sets the value of the forecastRevStart property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastRevStart(XMLGregorianCalendar value) {
		this.forecastRevStart = value;
	}

	/**
	 * Gets the value of the forecastRevFinish property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastRevFinish() {
		return forecastRevFinish;
	}

	/**
	 * Sets the value of the forecastRevFinish property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastRevFinish(XMLGregorianCalendar value) {
		this.forecastRevFinish = value;
	}

	/**
	 * Gets the value of the forecastRevOnHold property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastRevOnHold() {
		return forecastRevOnHold;
	}

	/**
	 * Sets the value of the forecastRevOnHold property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastRevOnHold(XMLGregorianCalendar value) {
		this.forecastRevOnHold = value;
	}

	/**
	 * Gets the value of the forecastRevResume property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastRevResume() {
		return forecastRevResume;
	}

	/**
	 * Sets the value of the forecastRevResume property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastRevResume(XMLGregorianCalendar value) {
		this.forecastRevResume = value;
	}

	/**
	 * Gets the value of the plannedNPV property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getPlannedNPV() {
		// Double values here are returned as stored; this class never calculates them from the
		// cost or benefit fields.
		return plannedNPV;
	}

	/**
	 * Sets the value of the plannedNPV property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setPlannedNPV(Double value) {
		this.plannedNPV = value;
	}

	/**
	 * Gets the value of the plannedROI property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getPlannedROI() {
		return plannedROI;
	}

	/**
	 * Sets the value of the plannedROI property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setPlannedROI(Double value) {
		this.plannedROI = value;
	}

	/**
	 * Gets the value of the plannedIRR property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getPlannedIRR() {
		return plannedIRR;
	}

	/**
	 * Sets the value of the plannedIRR property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setPlannedIRR(Double value) {
		this.plannedIRR = value;
	}

	/**
	 * Gets the value of the plannedMIRR property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getPlannedMIRR() {
		return plannedMIRR;
	}

	/**
	 * Sets the value of the plannedMIRR property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setPlannedMIRR(Double value) {
		this.plannedMIRR = value;
	}

	/**
	 * Gets the value of the plannedPaybackPeriod property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getPlannedPaybackPeriod() {
		return plannedPaybackPeriod;
	}

	/**
	 * Sets the value of the plannedPaybackPeriod property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setPlannedPaybackPeriod(Double value) {
		this.plannedPaybackPeriod = value;
	}

	/**
	 * Gets the value of the plannedBreakEven property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getPlannedBreakEven() {
		return plannedBreakEven;
	}

	/**
	 * Sets the value of the plannedBreakEven property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setPlannedBreakEven(XMLGregorianCalendar value) {
		this.plannedBreakEven = value;
	}

	/**
	 * Gets the value of the budgetNPV property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getBudgetNPV() {
		return budgetNPV;
	}

	/**
	 * Sets the value of the budgetNPV property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setBudgetNPV(Double value) {
		this.budgetNPV = value;
	}

	/**
	 * Gets the value of the budgetROI property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getBudgetROI() {
		return budgetROI;
	}

	/**
	 * Sets the value of the budgetROI property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setBudgetROI(Double value) {
		this.budgetROI = value;
	}

	/**
	 * Gets the value of the budgetIRR property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getBudgetIRR() {
		return budgetIRR;
	}

	/**
	 * Sets the value of the budgetIRR property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setBudgetIRR(Double value) {
		this.budgetIRR = value;
	}

	/**
	 * Gets the value of the budgetMIRR property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getBudgetMIRR() {
		return budgetMIRR;
	}

	/**
	 * Sets the value of the budgetMIRR property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setBudgetMIRR(Double value) {
		this.budgetMIRR = value;
	}

	/**
	 * Gets the value of the budgetPaybackPeriod property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getBudgetPaybackPeriod() {
		return budgetPaybackPeriod;
	}

	/**
	 * Sets the value of the budgetPaybackPeriod property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setBudgetPaybackPeriod(Double value) {
		this.budgetPaybackPeriod = value;
	}

	/**
	 * Gets the value of the budgetBreakEven property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getBudgetBreakEven() {
		return budgetBreakEven;
	}

	/**
	 * Sets the value of the budgetBreakEven property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setBudgetBreakEven(XMLGregorianCalendar value) {
		this.budgetBreakEven = value;
	}

	/**
	 * Gets the value of the forecastNPV property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getForecastNPV() {
		return forecastNPV;
	}

	/**
	 * Sets the value of the forecastNPV property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setForecastNPV(Double value) {
		this.forecastNPV = value;
	}

	/**
	 * Gets the value of the forecastROI property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getForecastROI() {
		return forecastROI;
	}

	/**
	 * Sets the value of the forecastROI property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setForecastROI(Double value) {
		this.forecastROI = value;
	}

	/**
	 * Gets the value of the forecastIRR property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getForecastIRR() {
		return forecastIRR;
	}

	/**
	 * Sets the value of the forecastIRR property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setForecastIRR(Double value) {
		this.forecastIRR = value;
	}

	/**
	 * Gets the value of the forecastMIRR property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getForecastMIRR() {
		return forecastMIRR;
	}

	/**
	 * Sets the value of the forecastMIRR property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setForecastMIRR(Double value) {
		this.forecastMIRR = value;
	}

	/**
	 * Gets the value of the forecastPaybackPeriod property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getForecastPaybackPeriod() {
		return forecastPaybackPeriod;
	}

	/**
	 * Sets the value of the forecastPaybackPeriod property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setForecastPaybackPeriod(Double value) {
		this.forecastPaybackPeriod = value;
	}

	/**
	 * Gets the value of the forecastBreakEven property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getForecastBreakEven() {
		return forecastBreakEven;
	}

	/**
	 * Sets the value of the forecastBreakEven property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setForecastBreakEven(XMLGregorianCalendar value) {
		this.forecastBreakEven = value;
	}

	/**
	 * Gets the value of the forecastEqualsBudget property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isForecastEqualsBudget() {
		return forecastEqualsBudget;
	}

	/**
	 * Sets the value of the forecastEqualsBudget property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setForecastEqualsBudget(Boolean value) {
		this.forecastEqualsBudget = value;
	}

	/**
	 * Gets the value of the setBudgetValuesEqualToPlannedValues property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isSetBudgetValuesEqualToPlannedValues() {
		// The doubled "set" in the setter's name comes from the property name itself, which begins
		// with "set".
		return setBudgetValuesEqualToPlannedValues;
	}

	/**
	 * Sets the value of the setBudgetValuesEqualToPlannedValues property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setSetBudgetValuesEqualToPlannedValues(Boolean value) {
		// Only stores the flag; the budget fields are not copied from the planned fields by this
		// class.
		this.setBudgetValuesEqualToPlannedValues = value;
	}

	/**
	 * Gets the value of the syncInvestmentAndBudgetDates property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isSyncInvestmentAndBudgetDates() {
		return syncInvestmentAndBudgetDates;
	}

	/**
	 * Sets the value of the syncInvestmentAndBudgetDates property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setSyncInvestmentAndBudgetDates(Boolean value) {
		// Only stores the flag. No date field changes when it is set.
		this.syncInvestmentAndBudgetDates = value;
	}

	/**
	 * Gets the value of the scaleWorkBy property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getScaleWorkBy() {
		// Null when absent. This class only stores the factor and applies it to no other field.
		return scaleWorkBy;
	}

	/**
	 * Sets the value of the scaleWorkBy property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setScaleWorkBy(Float value) {
		// Stores the factor only; no work or budget value here is rescaled when it is set.
		this.scaleWorkBy = value;
	}

	/**
	 * Gets the value of the scaleBudgetBy property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getScaleBudgetBy() {
		return scaleBudgetBy;
	}

	/**
	 * Sets the value of the scaleBudgetBy property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setScaleBudgetBy(Float value) {
		// Stores the factor only; the budget totals above are not changed by this setter.
		this.scaleBudgetBy = value;
	}

	/**
	 * Gets the value of the currencyISOcode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCurrencyISOcode() {
		return currencyISOcode;
	}

	/**
	 * Sets the value of the currencyISOcode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCurrencyISOcode(String value) {
		// Stored as given. No check is made that the string is a three-letter currency code.
		this.currencyISOcode = value;
	}

	/**
	 * Gets the value of the calculatePresentValueInfo property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isCalculatePresentValueInfo() {
		return calculatePresentValueInfo;
	}

	/**
	 * Sets the value of the calculatePresentValueInfo property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setCalculatePresentValueInfo(Boolean value) {
		this.calculatePresentValueInfo = value;
	}

	/**
	 * Gets the value of the calculateFinancialMetrics property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isCalculateFinancialMetrics() {
		return calculateFinancialMetrics;
	}

	/**
	 * Sets the value of the calculateFinancialMetrics property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setCalculateFinancialMetrics(Boolean value) {
		this.calculateFinancialMetrics = value;
	}

	/**
	 * Gets the value of the approvedByID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getApprovedByID() {
		return approvedByID;
	}

	/**
	 * Sets the value of the approvedByID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setApprovedByID(String value) {
		this.approvedByID = value;
	}

	/**
	 * Gets the value of the affiliatedProjectID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getAffiliatedProjectID() {
		return affiliatedProjectID;
	}

	/**
	 * Sets the value of the affiliatedProjectID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setAffiliatedProjectID(String value) {
		this.affiliatedProjectID = value;
	}

	/**
	 * Gets the value of the billToCompanyCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getBillToCompanyCode() {
		return billToCompanyCode;
	}

	/**
	 * Sets the value of the billToCompanyCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setBillToCompanyCode(String value) {
		this.billToCompanyCode = value;
	}

	/**
	 * Gets the value of the billingProjectCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getBillingProjectCode() {
		return billingProjectCode;
	}

	/**
	 * Sets the value of the billingProjectCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setBillingProjectCode(String value) {
		this.billingProjectCode = value;
	}

	/**
	 * Gets the value of the billingCurrencyCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getBillingCurrencyCode() {
		return billingCurrencyCode;
	}

	/**
	 * Sets the value of the billingCurrencyCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setBillingCurrencyCode(String value) {
		// Stored as given, separately from currencyISOcode; the two may differ.
		this.billingCurrencyCode = value;
	}

	/**
	 * Gets the value of the useBudget property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isUseBudget() {
		return useBudget;
	}

	/**
	 * Sets the value of the useBudget property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setUseBudget(Boolean value) {
		this.useBudget = value;
	}

	/**
	 * Gets the value of the billExpenses property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isBillExpenses() {
		return billExpenses;
	}

	/**
	 * Sets the value of the billExpenses property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setBillExpenses(Boolean value) {
		this.billExpenses = value;
	}

	/**
	 * Gets the value of the batchCycle property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getBatchCycle() {
		return batchCycle;
	}

	/**
	 * Sets the value of the batchCycle property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setBatchCycle(String value) {
		this.batchCycle = value;
	}

	/**
	 * Gets the value of the approvedForBilling property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isApprovedForBilling() {
		return approvedForBilling;
	}

	/**
	 * Sets the value of the approvedForBilling property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setApprovedForBilling(Boolean value) {
		this.approvedForBilling = value;
	}

	/**
	 * Gets the value of the financialStatus property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFinancialStatus() {
		return financialStatus;
	}

	/**
	 * Sets the value of the financialStatus property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFinancialStatus(String value) {
		this.financialStatus = value;
	}

	/**
	 * Gets the value of the billingType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getBillingType() {
		return billingType;
	}

	/**
	 * Sets the value of the billingType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setBillingType(String value) {
		this.billingType = value;
	}

	/**
	 * Gets the value of the documentNumber property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getDocumentNumber() {
		return documentNumber;
	}

	/**
	 * Sets the value of the documentNumber property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setDocumentNumber(String value) {
		this.documentNumber = value;
	}

	/**
	 * Gets the value of the contractAmount property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Double }
	 *
	 */
	public Double getContractAmount() {
		return contractAmount;
	}

	/**
	 * Sets the value of the contractAmount property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Double }
	 *
	 */
	public void setContractAmount(Double value) {
		// Double keeps more digits than the Float totals, so amounts above seven significant
		// digits survive a round trip here.
		this.contractAmount = value;
	}

	/**
	 * Gets the value of the enforceContractAmount property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isEnforceContractAmount() {
		return enforceContractAmount;
	}

	/**
	 * Sets the value of the enforceContractAmount property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setEnforceContractAmount(Boolean value) {
		// Only stored. This class does not compare any amount against contractAmount.
		this.enforceContractAmount = value;
	}

	/**
	 * Gets the value of the contractDate property.
	 *
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public XMLGregorianCalendar getContractDate() {
		return contractDate;
	}

	/**
	 * Sets the value of the contractDate property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *
	 */
	public void setContractDate(XMLGregorianCalendar value) {
		this.contractDate = value;
	}

	/**
	 * Gets the value of the laborRateSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLaborRateSource() {
		return laborRateSource;
	}

	/**
	 * Sets the value of the laborRateSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLaborRateSource(String value) {
		this.laborRateSource = value;
	}

	/**
	 * Gets the value of the laborCostSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLaborCostSource() {
		return laborCostSource;
	}

	/**
	 * Sets the value of the laborCostSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLaborCostSource(String value) {
		this.laborCostSource = value;
	}

	/**
	 * Gets the value of the laborExchageRateType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLaborExchageRateType() {
		return laborExchageRateType;
	}

	/**
	 * Sets the value of the laborExchageRateType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLaborExchageRateType(String value) {
		this.laborExchageRateType = value;
	}

	/**
	 * Gets the value of the materialRateSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getMaterialRateSource() {
		return materialRateSource;
	}

	/**
	 * Sets the value of the materialRateSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setMaterialRateSource(String value) {
		this.materialRateSource = value;
	}

	/**
	 * Gets the value of the materialCostSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getMaterialCostSource() {
		return materialCostSource;
	}

	/**
	 * Sets the value of the materialCostSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setMaterialCostSource(String value) {
		this.materialCostSource = value;
	}

	/**
	 * Gets the value of the materialExchageRateType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getMaterialExchageRateType() {
		return materialExchageRateType;
	}

	/**
	 * Sets the value of the materialExchageRateType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setMaterialExchageRateType(String value) {
		this.materialExchageRateType = value;
	}

	/**
	 * Gets the value of the equipmentRateSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEquipmentRateSource() {
		return equipmentRateSource;
	}

	/**
	 * Sets the value of the equipmentRateSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEquipmentRateSource(String value) {
		this.equipmentRateSource = value;
	}

	/**
	 * Gets the value of the equipmentCostSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEquipmentCostSource() {
		return equipmentCostSource;
	}

	/**
	 * Sets the value of the equipmentCostSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEquipmentCostSource(String value) {
		this.equipmentCostSource = value;
	}

	/**
	 * Gets the value of the equipmentExchageRateType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEquipmentExchageRateType() {
		return equipmentExchageRateType;
	}

	/**
	 * Sets the value of the equipmentExchageRateType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEquipmentExchageRateType(String value) {
		this.equipmentExchageRateType = value;
	}

	/**
	 * Gets the value of the expenseRateSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getExpenseRateSource() {
		return expenseRateSource;
	}

	/**
	 * Sets the value of the expenseRateSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setExpenseRateSource(String value) {
		this.expenseRateSource = value;
	}

	/**
	 * Gets the value of the expenseCostSource property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getExpenseCostSource() {
		return expenseCostSource;
	}

	/**
	 * Sets the value of the expenseCostSource property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setExpenseCostSource(String value) {
		this.expenseCostSource = value;
	}

	/**
	 * Gets the value of the expenseExchageRateType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getExpenseExchageRateType() {
		return expenseExchageRateType;
	}

	/**
	 * Sets the value of the expenseExchageRateType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setExpenseExchageRateType(String value) {
		this.expenseExchageRateType = value;
	}

	/**
	 * Gets the value of the pageLayoutCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getPageLayoutCode() {
		return pageLayoutCode;
	}

	/**
	 * Sets the value of the pageLayoutCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setPageLayoutCode(String value) {
		this.pageLayoutCode = value;
	}

	/**
	 * Gets the value of the percentComplete property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getPercentComplete() {
		return percentComplete;
	}

	/**
	 * Sets the value of the percentComplete property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setPercentComplete(Float value) {
		// Stored independently of progress and percentCalcMode; setting one does not adjust the
		// others.
		this.percentComplete = value;
	}

	/**
	 * Gets the value of the percentCalcMode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getPercentCalcMode() {
		// Null when absent. Returned as stored, with no default applied.
		return percentCalcMode;
	}

	/**
	 * Sets the value of the percentCalcMode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setPercentCalcMode(BigInteger value) {
		this.percentCalcMode = value;
	}

	/**
	 * Gets the value of the requiredForScenarios property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *
	 */
	public Boolean isRequiredForScenarios() {
		return requiredForScenarios;
	}

	/**
	 * Sets the value of the requiredForScenarios property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *
	 */
	public void setRequiredForScenarios(Boolean value) {
		this.requiredForScenarios = value;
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
		// May return null when absent. Check before unboxing.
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
	 * Gets the value of the evPeriodDefCode property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEvPeriodDefCode() {
		return evPeriodDefCode;
	}

	/**
	 * Sets the value of the evPeriodDefCode property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEvPeriodDefCode(String value) {
		this.evPeriodDefCode = value;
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
		// Null when absent. Returned as stored, with no default applied.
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

	/**
	 * Gets the value of the evBwcpOverride property.
	 *
	 * @return
	 *     possible object is
	 *     {@link Float }
	 *
	 */
	public Float getEvBwcpOverride() {
		return evBwcpOverride;
	}

	/**
	 * Sets the value of the evBwcpOverride property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Float }
	 *
	 */
	public void setEvBwcpOverride(Float value) {
		this.evBwcpOverride = value;
	}

}
