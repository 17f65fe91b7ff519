/*
 * JAXB registry that constructs the bound types of this package and wraps the four element choices
 * of CustomInformation.ColumnValue in JAXBElement objects. Most methods just call a no-argument
 * constructor. Several method names drop the Timeperiod prefix of the class they build:
 * createXOGOutput returns TimeperiodXOGOutput, and createNikuDataBus returns
 * TimeperiodNikuDataBus. The four static QName constants are shared by the JAXBElement factories,
 * so a value placed in a ColumnValue marshals as tsvData, Value, Documents or fiscalPeriod.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
  /**
   * The namespace URI is empty, so these element names are unqualified and must match the document
   * exactly, including case: Value and Documents are capitalised, while tsvData and fiscalPeriod
   * are not.
   */
  private final static QName _CustomInformationColumnValueTsvData_QNAME = new QName(
    "", "tsvData");
  private final static QName _CustomInformationColumnValueValue_QNAME = new QName(
    "", "Value");
  private final static QName _CustomInformationColumnValueDocuments_QNAME = new QName(
    "", "Documents");
  private final static QName _CustomInformationColumnValueFiscalPeriod_QNAME = new QName(
    "", "fiscalPeriod");

  /**
   * Public no-argument constructor so that JAXB and callers can create the registry. The instance
   * holds no per-object state.
   */
  public ObjectFactory() {

  }

  public CustomInformation createCustomInformation() {
    return new CustomInformation();
  }

  /**
   * The method name is shorter than the class it builds. The nested Records, Record,
   * KeyInformation, Column, Object, Status and Statistics factories follow the same shortened
   * createXOGOutput prefix.
   */
  public TimeperiodXOGOutput createXOGOutput() {
    return new TimeperiodXOGOutput();
  }

  public RiskIssueTasksType createRiskIssueTasksType() {
    return new RiskIssueTasksType();
  }

  public DocumentsType createDocumentsType() {
    return new DocumentsType();
  }

  public DocumentType createDocumentType() {
    return new DocumentType();
  }

  public TimeBrowseValueType createTimeBrowseValueType() {
    return new TimeBrowseValueType();
  }

  public RiskIssueNotesType createRiskIssueNotesType() {
    return new RiskIssueNotesType();
  }

  /**
   * Each nested object is created on its own, unattached to any parent. The caller must place it
   * in the enclosing object, e.g. a Record inside its Records.
   */
  public TimeperiodXOGOutput.Records createXOGOutputRecords() {
    return new TimeperiodXOGOutput.Records();
  }

  public TimeperiodXOGOutput.Records.Record createXOGOutputRecordsRecord() {
    return new TimeperiodXOGOutput.Records.Record();
  }

  public TimeperiodXOGOutput.Records.Record.KeyInformation createXOGOutputRecordsRecordKeyInformation() {
    return new TimeperiodXOGOutput.Records.Record.KeyInformation();
  }

  /**
   * Builds TimeperiodErrorInformationType. Its nested Exception factory further down uses the same
   * shortened createErrorInformationType prefix.
   */
  public TimeperiodErrorInformationType createErrorInformationType() {
    return new TimeperiodErrorInformationType();
  }

  public NoteData createNoteData() {
    return new NoteData();
  }

  public Actual createActual() {
    return new Actual();
  }

  public TimePeriods createTimePeriods() {
    return new TimePeriods();
  }

  public TimePeriod createTimePeriod() {
    return new TimePeriod();
  }

  public TimeSheets createTimeSheets() {
    return new TimeSheets();
  }

  public TimeSheet createTimeSheet() {
    return new TimeSheet();
  }

  public TimeSheetEntries createTimeSheetEntries() {
    return new TimeSheetEntries();
  }

  public TimeSheetEntry createTimeSheetEntry() {
    return new TimeSheetEntry();
  }

  public DailyActuals createDailyActuals() {
    return new DailyActuals();
  }

  public Notes createNotes() {
    return new Notes();
  }

  public CustomInformation.ColumnValue createCustomInformationColumnValue() {
    return new CustomInformation.ColumnValue();
  }

  public InstanceType createInstanceType() {
    return new InstanceType();
  }

  public TimeperiodXOGOutput.Object createXOGOutputObject() {
    return new TimeperiodXOGOutput.Object();
  }

  public TimeperiodXOGOutput.Status createXOGOutputStatus() {
    return new TimeperiodXOGOutput.Status();
  }

  public TimeperiodXOGOutput.Statistics createXOGOutputStatistics() {
    return new TimeperiodXOGOutput.Statistics();
  }

  public General createGeneral() {
    return new General();
  }

  public Header createHeader() {
    return new Header();
  }

  public Args createArgs() {
    return new Args();
  }

  /**
   * Returns TimeperiodNikuDataBus despite the shorter method name.
   */
  public TimeperiodNikuDataBus createNikuDataBus() {
    return new TimeperiodNikuDataBus();
  }

  public OBSSecurityType createOBSSecurityType() {
    return new OBSSecurityType();
  }

  public CustomObjectInstancesType createCustomObjectInstancesType() {
    return new CustomObjectInstancesType();
  }

  public NlsType createNlsType() {
    return new NlsType();
  }

  public ImageType createImageType() {
    return new ImageType();
  }

  public PeriodType createPeriodType() {
    return new PeriodType();
  }

  public DocumentTypeXOG createDocumentTypeXOG() {
    return new DocumentTypeXOG();
  }

  public OBSAssocType createOBSAssocType() {
    return new OBSAssocType();
  }

  public CustomObjectInstanceFilterType createCustomObjectInstanceFilterType() {
    return new CustomObjectInstanceFilterType();
  }

  public ExpressionType createExpressionType() {
    return new ExpressionType();
  }

  public EntityRightsType createEntityRightsType() {
    return new EntityRightsType();
  }

  public RightType createRightType() {
    return new RightType();
  }

  public GroupSecurityType createGroupSecurityType() {
    return new GroupSecurityType();
  }

  public ObsBrowseValueType createObsBrowseValueType() {
    return new ObsBrowseValueType();
  }

  public FolderType createFolderType() {
    return new FolderType();
  }

  public RightsType createRightsType() {
    return new RightsType();
  }

  public OBSAssocsType createOBSAssocsType() {
    return new OBSAssocsType();
  }

  public DocumentVersionType createDocumentVersionType() {
    return new DocumentVersionType();
  }

  public InstanceObjectType createInstanceObjectType() {
    return new InstanceObjectType();
  }

  public ResourceMemberType createResourceMemberType() {
    return new ResourceMemberType();
  }

  public DocumentBaseType createDocumentBaseType() {
    return new DocumentBaseType();
  }

  public TsvSegment createTsvSegment() {
    return new TsvSegment();
  }

  public AttributeType createAttributeType() {
    return new AttributeType();
  }

  public UserSecurityType createUserSecurityType() {
    return new UserSecurityType();
  }

  public TsvType createTsvType() {
    return new TsvType();
  }

  public CustomObjectInstanceQueryType createCustomObjectInstanceQueryType() {
    return new CustomObjectInstanceQueryType();
  }

  public SecurityType createSecurityType() {
    return new SecurityType();
  }

  public LinkParamType createLinkParamType() {
    return new LinkParamType();
  }

  public RiskIssueTasksType.Task createRiskIssueTasksTypeTask() {
    return new RiskIssueTasksType.Task();
  }

  public DocumentsType.Parent createDocumentsTypeParent() {
    return new DocumentsType.Parent();
  }

  public DocumentType.Version createDocumentTypeVersion() {
    return new DocumentType.Version();
  }

  public TimeBrowseValueType.Period createTimeBrowseValueTypePeriod() {
    return new TimeBrowseValueType.Period();
  }

  public RiskIssueNotesType.Note createRiskIssueNotesTypeNote() {
    return new RiskIssueNotesType.Note();
  }

  public TimeperiodXOGOutput.Records.Record.KeyInformation.Column createXOGOutputRecordsRecordKeyInformationColumn() {
    return new TimeperiodXOGOutput.Records.Record.KeyInformation.Column();
  }

  public TimeperiodErrorInformationType.Exception createErrorInformationTypeException() {
    return new TimeperiodErrorInformationType.Exception();
  }

  /**
   * Wraps a TsvType so that JAXB writes it as a tsvData element. The scope limits this
   * name-to-type mapping to the inside of CustomInformation.ColumnValue.
   */
  @XmlElementDecl(
      namespace = "",
      name = "tsvData",
      scope = CustomInformation.ColumnValue.class)
  public JAXBElement<TsvType> createCustomInformationColumnValueTsvData(
      TsvType value) {
    return new JAXBElement<TsvType>(_CustomInformationColumnValueTsvData_QNAME,
      TsvType.class, CustomInformation.ColumnValue.class, value);
  }

  /**
   * Plain-text variant: the String becomes the text content of a Value element inside ColumnValue.
   */
  @XmlElementDecl(
      namespace = "",
      name = "Value",
      scope = CustomInformation.ColumnValue.class)
  public JAXBElement<String> createCustomInformationColumnValueValue(
      String value) {
    return new JAXBElement<String>(_CustomInformationColumnValueValue_QNAME,
      String.class, CustomInformation.ColumnValue.class, value);
  }

  /**
   * Documents variant: wraps a DocumentsType, e.g. one made with createDocumentsType, under the
   * Documents element name.
   */
  @XmlElementDecl(
      namespace = "",
      name = "Documents",
      scope = CustomInformation.ColumnValue.class)
  public JAXBElement<DocumentsType> createCustomInformationColumnValueDocuments(
      DocumentsType value) {
    return new JAXBElement<DocumentsType>(
      _CustomInformationColumnValueDocuments_QNAME, DocumentsType.class,
      CustomInformation.ColumnValue.class, value);
  }

  /**
   * fiscalPeriod variant carrying a PeriodType. Like the other three, it passes ColumnValue.class
   * as the scope, matching the scope in its annotation.
   */
  @XmlElementDecl(
      namespace = "",
      name = "fiscalPeriod",
      scope = CustomInformation.ColumnValue.class)
  public JAXBElement<PeriodType> createCustomInformationColumnValueFiscalPeriod(
      PeriodType value) {
    return new JAXBElement<PeriodType>(
      _CustomInformationColumnValueFiscalPeriod_QNAME, PeriodType.class,
      CustomInformation.ColumnValue.class, value);
  }

}
