package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.selvovo.ca.clarity.ppm.core.niku.xog.project package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Element names in this file use the empty namespace and are matched case-sensitively. This
	 * one must stay "tsvData", with a lower-case "t".
	 */
	private final static QName _CustomInformationColumnValueTsvData_QNAME = new QName(
			"", "tsvData");
	/**
	 * Unlike the other three element names, this one is capitalised ("Value"). Changing its case
	 * would stop the element from matching.
	 */
	private final static QName _CustomInformationColumnValueValue_QNAME = new QName(
			"", "Value");
	/**
	 * Matches the "Documents" child of a custom column value. Only the QName identifies which
	 * element a JAXBElement stands for.
	 */
	private final static QName _CustomInformationColumnValueDocuments_QNAME = new QName(
			"", "Documents");
	/**
	 * Matches the "fiscalPeriod" child, whose content is a PeriodType.
	 */
	private final static QName _CustomInformationColumnValueFiscalPeriod_QNAME = new QName(
			"", "fiscalPeriod");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.selvovo.ca.clarity.ppm.core.niku.xog.project
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link CustomObjectInstancesType }
	 * 
	 */
	public CustomObjectInstancesType createCustomObjectInstancesType() {
		// Each create method returns a fresh, empty instance with no attributes set. List
		// properties stay null until their getter is first called.
		return new CustomObjectInstancesType();
	}

	/**
	 * Create an instance of {@link TimeBrowseValueType }
	 * 
	 */
	public TimeBrowseValueType createTimeBrowseValueType() {
		return new TimeBrowseValueType();
	}

	/**
	 * Create an instance of {@link ExpressionText }
	 * 
	 */
	public ExpressionText createExpressionText() {
		return new ExpressionText();
	}

	/**
	 * Create an instance of {@link ScenarioDependencies }
	 * 
	 */
	public ScenarioDependencies createScenarioDependencies() {
		return new ScenarioDependencies();
	}

	/**
	 * Create an instance of {@link Projects }
	 * 
	 */
	public Projects createProjects() {
		return new Projects();
	}

	/**
	 * Create an instance of {@link RiskIssueTasksType }
	 * 
	 */
	public RiskIssueTasksType createRiskIssueTasksType() {
		return new RiskIssueTasksType();
	}

	/**
	 * Create an instance of {@link Resources }
	 * 
	 */
	public Resources createResources() {
		return new Resources();
	}

	/**
	 * Create an instance of {@link Assignments }
	 * 
	 */
	public Assignments createAssignments() {
		return new Assignments();
	}

	/**
	 * Create an instance of {@link InvestmentResources }
	 * 
	 */
	public InvestmentResources createInvestmentResources() {
		return new InvestmentResources();
	}

	/**
	 * Create an instance of
	 * {@link ProjectXOGOutput.Records.Record.KeyInformation.Column }
	 * 
	 */
	public ProjectXOGOutput.Records.Record.KeyInformation.Column createXOGOutputRecordsRecordKeyInformationColumn() {
		// The method name keeps the XOGOutput element name, while the returned class is nested
		// under ProjectXOGOutput. Search by return type rather than by method name.
		return new ProjectXOGOutput.Records.Record.KeyInformation.Column();
	}

	/**
	 * Create an instance of {@link DocumentsType.Parent }
	 * 
	 */
	public DocumentsType.Parent createDocumentsTypeParent() {
		return new DocumentsType.Parent();
	}

	/**
	 * Create an instance of {@link SkillAssocsType }
	 * 
	 */
	public SkillAssocsType createSkillAssocsType() {
		return new SkillAssocsType();
	}

	/**
	 * Create an instance of {@link FolderType }
	 * 
	 */
	public FolderType createFolderType() {
		return new FolderType();
	}

	/**
	 * Create an instance of {@link CustomInformation.ColumnValue }
	 * 
	 */
	public CustomInformation.ColumnValue createCustomInformationColumnValue() {
		return new CustomInformation.ColumnValue();
	}

	/**
	 * Create an instance of {@link General }
	 * 
	 */
	public General createGeneral() {
		return new General();
	}

	/**
	 * Create an instance of {@link UserSecurityType }
	 * 
	 */
	public UserSecurityType createUserSecurityType() {
		return new UserSecurityType();
	}

	/**
	 * Create an instance of {@link OBSAssocType }
	 * 
	 */
	public OBSAssocType createOBSAssocType() {
		return new OBSAssocType();
	}

	/**
	 * Create an instance of {@link AllocationSegment }
	 * 
	 */
	public AllocationSegment createAllocationSegment() {
		return new AllocationSegment();
	}

	/**
	 * Create an instance of {@link Task }
	 * 
	 */
	public Task createTask() {
		return new Task();
	}

	/**
	 * Create an instance of {@link LinkParamType }
	 * 
	 */
	public LinkParamType createLinkParamType() {
		return new LinkParamType();
	}

	/**
	 * Create an instance of {@link InstanceType }
	 * 
	 */
	public InstanceType createInstanceType() {
		return new InstanceType();
	}

	/**
	 * Create an instance of {@link OBSAssocsType }
	 * 
	 */
	public OBSAssocsType createOBSAssocsType() {
		return new OBSAssocsType();
	}

	/**
	 * Create an instance of {@link InvestmentAssociations }
	 * 
	 */
	public InvestmentAssociations createInvestmentAssociations() {
		return new InvestmentAssociations();
	}

	/**
	 * Create an instance of {@link RiskIssueNotesType.Note }
	 * 
	 */
	public RiskIssueNotesType.Note createRiskIssueNotesTypeNote() {
		return new RiskIssueNotesType.Note();
	}

	/**
	 * Create an instance of {@link AllocationType }
	 * 
	 */
	public AllocationType createAllocationType() {
		return new AllocationType();
	}

	/**
	 * Create an instance of {@link Dependencies }
	 * 
	 */
	public Dependencies createDependencies() {
		return new Dependencies();
	}

	/**
	 * Create an instance of {@link Subproject }
	 * 
	 */
	public Subproject createSubproject() {
		return new Subproject();
	}

	/**
	 * Create an instance of {@link InvChildType }
	 * 
	 */
	public InvChildType createInvChildType() {
		return new InvChildType();
	}

	/**
	 * Create an instance of {@link RiskIssueTasksType.Task }
	 * 
	 */
	public RiskIssueTasksType.Task createRiskIssueTasksTypeTask() {
		return new RiskIssueTasksType.Task();
	}

	/**
	 * Create an instance of {@link EstimateRules }
	 * 
	 */
	public EstimateRules createEstimateRules() {
		return new EstimateRules();
	}

	/**
	 * Create an instance of {@link DocumentBaseType }
	 * 
	 */
	public DocumentBaseType createDocumentBaseType() {
		return new DocumentBaseType();
	}

	/**
	 * Create an instance of {@link InvestmentAssociations.Hierarchies }
	 * 
	 */
	public InvestmentAssociations.Hierarchies createInvestmentAssociationsHierarchies() {
		return new InvestmentAssociations.Hierarchies();
	}

	/**
	 * Create an instance of {@link BaselineType }
	 * 
	 */
	public BaselineType createBaselineType() {
		return new BaselineType();
	}

	/**
	 * Create an instance of {@link ResourceMemberType }
	 * 
	 */
	public ResourceMemberType createResourceMemberType() {
		return new ResourceMemberType();
	}

	/**
	 * Create an instance of {@link EntityRightsType }
	 * 
	 */
	public EntityRightsType createEntityRightsType() {
		return new EntityRightsType();
	}

	/**
	 * Create an instance of {@link Detail }
	 * 
	 */
	public Detail createDetail() {
		return new Detail();
	}

	/**
	 * Create an instance of {@link ProjectErrorInformationType }
	 * 
	 */
	public ProjectErrorInformationType createErrorInformationType() {
		// The name drops the Project prefix that the returned class carries. Callers depend on
		// this name, so it and the class name can change independently.
		return new ProjectErrorInformationType();
	}

	/**
	 * Create an instance of {@link BaselineCurveType }
	 * 
	 */
	public BaselineCurveType createBaselineCurveType() {
		return new BaselineCurveType();
	}

	/**
	 * Create an instance of {@link BurdeningAssocType }
	 * 
	 */
	public BurdeningAssocType createBurdeningAssocType() {
		return new BurdeningAssocType();
	}

	/**
	 * Create an instance of {@link ProjectXOGOutput.Statistics }
	 * 
	 */
	public ProjectXOGOutput.Statistics createXOGOutputStatistics() {
		return new ProjectXOGOutput.Statistics();
	}

	/**
	 * Create an instance of {@link CustomObjectInstanceFilterType }
	 * 
	 */
	public CustomObjectInstanceFilterType createCustomObjectInstanceFilterType() {
		return new CustomObjectInstanceFilterType();
	}

	/**
	 * Create an instance of {@link ProjectXOGOutput.Records }
	 * 
	 */
	public ProjectXOGOutput.Records createXOGOutputRecords() {
		return new ProjectXOGOutput.Records();
	}

	/**
	 * Create an instance of {@link Subprojects }
	 * 
	 */
	public Subprojects createSubprojects() {
		return new Subprojects();
	}

	/**
	 * Create an instance of {@link PeriodType }
	 * 
	 */
	public PeriodType createPeriodType() {
		return new PeriodType();
	}

	/**
	 * Create an instance of {@link TimeBrowseValueType.Period }
	 * 
	 */
	public TimeBrowseValueType.Period createTimeBrowseValueTypePeriod() {
		return new TimeBrowseValueType.Period();
	}

	/**
	 * Create an instance of {@link InvestmentTasks }
	 * 
	 */
	public InvestmentTasks createInvestmentTasks() {
		return new InvestmentTasks();
	}

	/**
	 * Create an instance of {@link InvestmentBaselines }
	 * 
	 */
	public InvestmentBaselines createInvestmentBaselines() {
		return new InvestmentBaselines();
	}

	/**
	 * Create an instance of {@link TaskLabor }
	 * 
	 */
	public TaskLabor createTaskLabor() {
		return new TaskLabor();
	}

	/**
	 * Create an instance of {@link ProjectErrorInformationType.Exception }
	 * 
	 */
	public ProjectErrorInformationType.Exception createErrorInformationTypeException() {
		return new ProjectErrorInformationType.Exception();
	}

	/**
	 * Create an instance of {@link InvestmentAssociations.Allocations }
	 * 
	 */
	public InvestmentAssociations.Allocations createInvestmentAssociationsAllocations() {
		return new InvestmentAssociations.Allocations();
	}

	/**
	 * Create an instance of {@link ProjectXOGOutput.Records.Record }
	 * 
	 */
	public ProjectXOGOutput.Records.Record createXOGOutputRecordsRecord() {
		return new ProjectXOGOutput.Records.Record();
	}

	/**
	 * Create an instance of {@link ObsBrowseValueType }
	 * 
	 */
	public ObsBrowseValueType createObsBrowseValueType() {
		return new ObsBrowseValueType();
	}

	/**
	 * Create an instance of {@link Args }
	 * 
	 */
	public Args createArgs() {
		return new Args();
	}

	/**
	 * Create an instance of {@link InvestmentBaselineType }
	 * 
	 */
	public InvestmentBaselineType createInvestmentBaselineType() {
		return new InvestmentBaselineType();
	}

	/**
	 * Create an instance of {@link RuleType }
	 * 
	 */
	public RuleType createRuleType() {
		return new RuleType();
	}

	/**
	 * Create an instance of {@link CurveType }
	 * 
	 */
	public CurveType createCurveType() {
		return new CurveType();
	}

	/**
	 * Create an instance of {@link ProjectXOGOutput }
	 * 
	 */
	public ProjectXOGOutput createXOGOutput() {
		// Returns ProjectXOGOutput, although the name suggests XOGOutput. The nested Records,
		// Status, Statistics and Object factories follow the same pattern.
		return new ProjectXOGOutput();
	}

	/**
	 * Create an instance of {@link Details }
	 * 
	 */
	public Details createDetails() {
		return new Details();
	}

	/**
	 * Create an instance of {@link RightType }
	 * 
	 */
	public RightType createRightType() {
		return new RightType();
	}

	/**
	 * Create an instance of {@link InvestmentObjectType }
	 * 
	 */
	public InvestmentObjectType createInvestmentObjectType() {
		return new InvestmentObjectType();
	}

	/**
	 * Create an instance of {@link Segment }
	 * 
	 */
	public Segment createSegment() {
		return new Segment();
	}

	/**
	 * Create an instance of {@link SecurityType }
	 * 
	 */
	public SecurityType createSecurityType() {
		return new SecurityType();
	}

	/**
	 * Create an instance of {@link TsvType }
	 * 
	 */
	public TsvType createTsvType() {
		return new TsvType();
	}

	/**
	 * Create an instance of {@link ImageType }
	 * 
	 */
	public ImageType createImageType() {
		return new ImageType();
	}

	/**
	 * Create an instance of {@link Tasks }
	 * 
	 */
	public Tasks createTasks() {
		return new Tasks();
	}

	/**
	 * Create an instance of {@link OBSSecurityType }
	 * 
	 */
	public OBSSecurityType createOBSSecurityType() {
		return new OBSSecurityType();
	}

	/**
	 * Create an instance of {@link DocumentTypeXOG }
	 * 
	 */
	public DocumentTypeXOG createDocumentTypeXOG() {
		return new DocumentTypeXOG();
	}

	/**
	 * Create an instance of {@link ProjectXOGOutput.Status }
	 * 
	 */
	public ProjectXOGOutput.Status createXOGOutputStatus() {
		return new ProjectXOGOutput.Status();
	}

	/**
	 * Create an instance of {@link TsvSegment }
	 * 
	 */
	public TsvSegment createTsvSegment() {
		return new TsvSegment();
	}

	/**
	 * Create an instance of {@link DocumentType.Version }
	 * 
	 */
	public DocumentType.Version createDocumentTypeVersion() {
		return new DocumentType.Version();
	}

	/**
	 * Create an instance of {@link InvAllocType }
	 * 
	 */
	public InvAllocType createInvAllocType() {
		return new InvAllocType();
	}

	/**
	 * Create an instance of {@link ProjectBaselines }
	 * 
	 */
	public ProjectBaselines createProjectBaselines() {
		return new ProjectBaselines();
	}

	/**
	 * Create an instance of
	 * {@link ProjectXOGOutput.Records.Record.KeyInformation }
	 * 
	 */
	public ProjectXOGOutput.Records.Record.KeyInformation createXOGOutputRecordsRecordKeyInformation() {
		return new ProjectXOGOutput.Records.Record.KeyInformation();
	}

	/**
	 * Create an instance of {@link RightsType }
	 * 
	 */
	public RightsType createRightsType() {
		return new RightsType();
	}

	/**
	 * Create an instance of {@link ExpressionType }
	 * 
	 */
	public ExpressionType createExpressionType() {
		return new ExpressionType();
	}

	/**
	 * Create an instance of {@link ProjectNikuDataBus }
	 * 
	 */
	public ProjectNikuDataBus createNikuDataBus() {
		// Builds the root object that marshals as the NikuDataBus element.
		return new ProjectNikuDataBus();
	}

	/**
	 * Create an instance of {@link Constraint }
	 * 
	 */
	public Constraint createConstraint() {
		return new Constraint();
	}

	/**
	 * Create an instance of {@link CustomInformation }
	 * 
	 */
	public CustomInformation createCustomInformation() {
		return new CustomInformation();
	}

	/**
	 * Create an instance of {@link SkillAssocType }
	 * 
	 */
	public SkillAssocType createSkillAssocType() {
		return new SkillAssocType();
	}

	/**
	 * Create an instance of {@link ScenarioDependency }
	 * 
	 */
	public ScenarioDependency createScenarioDependency() {
		return new ScenarioDependency();
	}

	/**
	 * Create an instance of {@link Project }
	 * 
	 */
	public Project createProject() {
		return new Project();
	}

	/**
	 * Create an instance of {@link DocumentVersionType }
	 * 
	 */
	public DocumentVersionType createDocumentVersionType() {
		return new DocumentVersionType();
	}

	/**
	 * Create an instance of {@link ParticipantsType }
	 * 
	 */
	public ParticipantsType createParticipantsType() {
		return new ParticipantsType();
	}

	/**
	 * Create an instance of {@link Dependency }
	 * 
	 */
	public Dependency createDependency() {
		return new Dependency();
	}

	/**
	 * Create an instance of {@link Allocations }
	 * 
	 */
	public Allocations createAllocations() {
		return new Allocations();
	}

	/**
	 * Create an instance of {@link NlsType }
	 * 
	 */
	public NlsType createNlsType() {
		return new NlsType();
	}

	/**
	 * Create an instance of {@link GroupSecurityType }
	 * 
	 */
	public GroupSecurityType createGroupSecurityType() {
		return new GroupSecurityType();
	}

	/**
	 * Create an instance of {@link FinancialPropertiesType }
	 * 
	 */
	public FinancialPropertiesType createFinancialPropertiesType() {
		return new FinancialPropertiesType();
	}

	/**
	 * Create an instance of {@link Resource }
	 * 
	 */
	public Resource createResource() {
		return new Resource();
	}

	/**
	 * Create an instance of {@link AttributeType }
	 * 
	 */
	public AttributeType createAttributeType() {
		return new AttributeType();
	}

	/**
	 * Create an instance of {@link ProjectXOGOutput.Object }
	 * 
	 */
	public ProjectXOGOutput.Object createXOGOutputObject() {
		return new ProjectXOGOutput.Object();
	}

	/**
	 * Create an instance of {@link RiskIssueNotesType }
	 * 
	 */
	public RiskIssueNotesType createRiskIssueNotesType() {
		return new RiskIssueNotesType();
	}

	/**
	 * Create an instance of {@link InstanceObjectType }
	 * 
	 */
	public InstanceObjectType createInstanceObjectType() {
		return new InstanceObjectType();
	}

	/**
	 * Create an instance of {@link CustomObjectInstanceQueryType }
	 * 
	 */
	public CustomObjectInstanceQueryType createCustomObjectInstanceQueryType() {
		return new CustomObjectInstanceQueryType();
	}

	/**
	 * Create an instance of {@link DocumentType }
	 * 
	 */
	public DocumentType createDocumentType() {
		return new DocumentType();
	}

	/**
	 * Create an instance of {@link BurdeningAssocsType }
	 * 
	 */
	public BurdeningAssocsType createBurdeningAssocsType() {
		return new BurdeningAssocsType();
	}

	/**
	 * Create an instance of {@link Baselines }
	 * 
	 */
	public Baselines createBaselines() {
		return new Baselines();
	}

	/**
	 * Create an instance of {@link BaselineDetailType }
	 * 
	 */
	public BaselineDetailType createBaselineDetailType() {
		return new BaselineDetailType();
	}

	/**
	 * Create an instance of {@link Header }
	 * 
	 */
	public Header createHeader() {
		return new Header();
	}

	/**
	 * Create an instance of {@link DocumentsType }
	 * 
	 */
	public DocumentsType createDocumentsType() {
		return new DocumentsType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TsvType }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "tsvData", scope = CustomInformation.ColumnValue.class)
	public JAXBElement<TsvType> createCustomInformationColumnValueTsvData(
			TsvType value) {
		// The element declaration is scoped to CustomInformation.ColumnValue, so "tsvData" is read
		// this way only inside a column value. A null value gives an element whose isNil() reports
		// true.
		return new JAXBElement<TsvType>(_CustomInformationColumnValueTsvData_QNAME,
				TsvType.class, CustomInformation.ColumnValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Value", scope = CustomInformation.ColumnValue.class)
	public JAXBElement<String> createCustomInformationColumnValueValue(String value) {
		// Wraps plain text so the element keeps its "Value" name when it sits alongside the other
		// three column-value elements.
		return new JAXBElement<String>(_CustomInformationColumnValueValue_QNAME,
				String.class, CustomInformation.ColumnValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DocumentsType }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Documents", scope = CustomInformation.ColumnValue.class)
	public JAXBElement<DocumentsType> createCustomInformationColumnValueDocuments(
			DocumentsType value) {
		// Same scope as the other column-value elements. Without the wrapper, a DocumentsType
		// value would lose its "Documents" element name.
		return new JAXBElement<DocumentsType>(_CustomInformationColumnValueDocuments_QNAME,
				DocumentsType.class, CustomInformation.ColumnValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link PeriodType }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "fiscalPeriod", scope = CustomInformation.ColumnValue.class)
	public JAXBElement<PeriodType> createCustomInformationColumnValueFiscalPeriod(
			PeriodType value) {
		// Wraps a PeriodType under the "fiscalPeriod" name, limited to the
		// CustomInformation.ColumnValue scope.
		return new JAXBElement<PeriodType>(_CustomInformationColumnValueFiscalPeriod_QNAME,
				PeriodType.class, CustomInformation.ColumnValue.class, value);
	}

}
