/*
 * Creates the objects that JAXB's registry and callers use for the service's XML. No-argument
 * methods return a new, empty instance of a bound class. Each @XmlElementDecl method wraps one
 * value in a JAXBElement that carries the element's QName, its declared Java type and the class it
 * belongs to. When ObjectFactory is part of a JAXBContext, JAXB reads those declarations, so an
 * element name that recurs with different types, such as id or return, resolves by its enclosing
 * class. The only shared state is the static QName constants, and every call builds a fresh object
 * without keeping a reference to it.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

// Factory of the urn:sbmappservices72 types and of the optional elements they refer to (one declaration per
// class and element, scoped to that class), as JAXB's schema compiler lays it out.
@XmlRegistry
public class ObjectFactory {

    /**
     * All constants share the service namespace URN and differ only in local part. QName is
     * immutable, so one instance per name is built when the class loads and is reused by every
     * scoped factory with that name. Renaming a local part here changes the element name for all
     * of those classes at once.
     */
    private final static QName _activeInactive_QNAME = new QName("urn:sbmappservices72", "activeInactive");
    private final static QName _appDefUUID_QNAME = new QName("urn:sbmappservices72", "appDefUUID");
    private final static QName _application_QNAME = new QName("urn:sbmappservices72", "application");
    private final static QName _auth_QNAME = new QName("urn:sbmappservices72", "auth");
    /**
     * Shared by the author elements of Note and ReportsFilter; both declare UserIdentifier, so
     * this name maps to one type in both scopes.
     */
    private final static QName _author_QNAME = new QName("urn:sbmappservices72", "author");
    private final static QName _body_QNAME = new QName("urn:sbmappservices72", "body");
    private final static QName _code_QNAME = new QName("urn:sbmappservices72", "code");
    private final static QName _contentsBase64_QNAME = new QName("urn:sbmappservices72", "contentsBase64");
    private final static QName _createDate_QNAME = new QName("urn:sbmappservices72", "createDate");
    private final static QName _createdBy_QNAME = new QName("urn:sbmappservices72", "createdBy");
    private final static QName _dbName_QNAME = new QName("urn:sbmappservices72", "dbName");
    private final static QName _description_QNAME = new QName("urn:sbmappservices72", "description");
    private final static QName _displayName_QNAME = new QName("urn:sbmappservices72", "displayName");
    private final static QName _displayValue_QNAME = new QName("urn:sbmappservices72", "displayValue");
    private final static QName _email_QNAME = new QName("urn:sbmappservices72", "email");
    private final static QName _emailAddress_QNAME = new QName("urn:sbmappservices72", "emailAddress");
    private final static QName _extendedData_QNAME = new QName("urn:sbmappservices72", "extendedData");
    private final static QName _field_QNAME = new QName("urn:sbmappservices72", "field");
    private final static QName _fileName_QNAME = new QName("urn:sbmappservices72", "fileName");
    private final static QName _firstFieldName_QNAME = new QName("urn:sbmappservices72", "firstFieldName");
    private final static QName _fromState_QNAME = new QName("urn:sbmappservices72", "fromState");
    private final static QName _fullyQualifiedName_QNAME = new QName("urn:sbmappservices72", "fullyQualifiedName");
    private final static QName _group_QNAME = new QName("urn:sbmappservices72", "group");
    private final static QName _hostname_QNAME = new QName("urn:sbmappservices72", "hostname");
    /**
     * One local name with four declared types: GroupIdentifier inside GroupInfo, FieldIdentifier
     * inside NameValue, ItemIdentifier inside TTItem and UserIdentifier inside UserInfo. Only the
     * scope class passed to each JAXBElement tells these declarations apart, so the enclosing
     * element decides which one applies.
     */
    private final static QName _id_QNAME = new QName("urn:sbmappservices72", "id");
    private final static QName _internalName_QNAME = new QName("urn:sbmappservices72", "internalName");
    private final static QName _internalValue_QNAME = new QName("urn:sbmappservices72", "internalValue");
    private final static QName _issueId_QNAME = new QName("urn:sbmappservices72", "issueId");
    private final static QName _item_QNAME = new QName("urn:sbmappservices72", "item");
    private final static QName _itemType_QNAME = new QName("urn:sbmappservices72", "itemType");
    private final static QName _loginAsUserId_QNAME = new QName("urn:sbmappservices72", "loginAsUserId");
    private final static QName _loginId_QNAME = new QName("urn:sbmappservices72", "loginId");
    private final static QName _message_QNAME = new QName("urn:sbmappservices72", "message");
    private final static QName _modifiedBy_QNAME = new QName("urn:sbmappservices72", "modifiedBy");
    private final static QName _modifiedDate_QNAME = new QName("urn:sbmappservices72", "modifiedDate");
    /**
     * Used by both ExtraValue and FileAttachment, each time with a String value.
     */
    private final static QName _name_QNAME = new QName("urn:sbmappservices72", "name");
    private final static QName _note_QNAME = new QName("urn:sbmappservices72", "note");
    /**
     * Maps to MultipleOptions under DeleteItems but to Options under LinkSubtask.
     */
    private final static QName _options_QNAME = new QName("urn:sbmappservices72", "options");
    private final static QName _owner_QNAME = new QName("urn:sbmappservices72", "owner");
    private final static QName _parentItemId_QNAME = new QName("urn:sbmappservices72", "parentItemId");
    private final static QName _password_QNAME = new QName("urn:sbmappservices72", "password");
    private final static QName _prefix_QNAME = new QName("urn:sbmappservices72", "prefix");
    private final static QName _project_QNAME = new QName("urn:sbmappservices72", "project");
    private final static QName _report_QNAME = new QName("urn:sbmappservices72", "report");
    private final static QName _reportURL_QNAME = new QName("urn:sbmappservices72", "reportURL");
    /**
     * Reused for the result element of each response class below that has a return factory. The
     * declared type ranges from String for GetVersionResponse to TTItemHolder, TTItemList,
     * FileAttachment and other objects.
     */
    private final static QName _return_QNAME = new QName("urn:sbmappservices72", "return");
    private final static QName _revision_QNAME = new QName("urn:sbmappservices72", "revision");
    private final static QName _secondFieldName_QNAME = new QName("urn:sbmappservices72", "secondFieldName");
    private final static QName _setValueBy_QNAME = new QName("urn:sbmappservices72", "setValueBy");
    private final static QName _setValueMethod_QNAME = new QName("urn:sbmappservices72", "setValueMethod");
    private final static QName _solution_QNAME = new QName("urn:sbmappservices72", "solution");
    private final static QName _state_QNAME = new QName("urn:sbmappservices72", "state");
    private final static QName _subtasks_QNAME = new QName("urn:sbmappservices72", "subtasks");
    private final static QName _tabName_QNAME = new QName("urn:sbmappservices72", "tabName");
    private final static QName _table_QNAME = new QName("urn:sbmappservices72", "table");
    private final static QName _tableIdItemId_QNAME = new QName("urn:sbmappservices72", "tableIdItemId");
    /**
     * Serves Note, NoteAttachmentContents and TTItem. All three are String, yet each class has its
     * own factory because the scope differs.
     */
    private final static QName _title_QNAME = new QName("urn:sbmappservices72", "title");
    private final static QName _toState_QNAME = new QName("urn:sbmappservices72", "toState");
    private final static QName _transition_QNAME = new QName("urn:sbmappservices72", "transition");
    private final static QName _uniqueName_QNAME = new QName("urn:sbmappservices72", "uniqueName");
    private final static QName _url_QNAME = new QName("urn:sbmappservices72", "url");
    private final static QName _user_QNAME = new QName("urn:sbmappservices72", "user");
    private final static QName _userId_QNAME = new QName("urn:sbmappservices72", "userId");
    private final static QName _uuid_QNAME = new QName("urn:sbmappservices72", "uuid");
    /**
     * Only ExtraValue declares this element.
     */
    private final static QName _value_QNAME = new QName("urn:sbmappservices72", "value");

    /**
     * Returns an instance with all fields unset. Its application, description, appDefUUID,
     * revision and extendedData members take wrappers from the five ApplicationData-scoped methods
     * further down.
     */
    public ApplicationData createApplicationData() {
        return new ApplicationData();
    }

    public ApplicationIdentifier createApplicationIdentifier() {
        return new ApplicationIdentifier();
    }

    /**
     * Starts an empty holder whose userId, password, hostname and loginAsUserId elements come from
     * the four Auth-scoped methods below. The filled Auth is then wrapped for a request by
     * createDeleteItemsAuth or createLinkSubtaskAuth.
     */
    public Auth createAuth() {
        return new Auth();
    }

    public ContactIdentifier createContactIdentifier() {
        return new ContactIdentifier();
    }

    public CreateAuxItemResponse createCreateAuxItemResponse() {
        return new CreateAuxItemResponse();
    }

    public CreateAuxItemsResponse createCreateAuxItemsResponse() {
        return new CreateAuxItemsResponse();
    }

    public CreateFileAttachmentResponse createCreateFileAttachmentResponse() {
        return new CreateFileAttachmentResponse();
    }

    public CreatePrimaryItemResponse createCreatePrimaryItemResponse() {
        return new CreatePrimaryItemResponse();
    }

    public CreatePrimaryItemsResponse createCreatePrimaryItemsResponse() {
        return new CreatePrimaryItemsResponse();
    }

    public DeleteAttachmentResponse createDeleteAttachmentResponse() {
        return new DeleteAttachmentResponse();
    }

    /**
     * Request object whose auth and options elements come from createDeleteItemsAuth and
     * createDeleteItemsOptions. Both use scope DeleteItems, so the DeleteItems-scoped declarations
     * govern them.
     */
    public DeleteItems createDeleteItems() {
        return new DeleteItems();
    }

    public DeleteItemsByQueryResponse createDeleteItemsByQueryResponse() {
        return new DeleteItemsByQueryResponse();
    }

    public DeleteItemsResponse createDeleteItemsResponse() {
        return new DeleteItemsResponse();
    }

    /**
     * Returned bare. To attach it, wrap it with the extendedData factory of its holder:
     * ApplicationData, GetReportsResult, GroupHolder, SolutionData, TTItemHolder, TTItemList and
     * UserHolder each have their own.
     */
    public ExtendedData createExtendedData() {
        return new ExtendedData();
    }

    public ExtraValue createExtraValue() {
        return new ExtraValue();
    }

    public FailedItem createFailedItem() {
        return new FailedItem();
    }

    public FailedItemResponse createFailedItemResponse() {
        return new FailedItemResponse();
    }

    public Field createField() {
        return new Field();
    }

    public FieldIdentifier createFieldIdentifier() {
        return new FieldIdentifier();
    }

    public FieldValue createFieldValue() {
        return new FieldValue();
    }

    public FieldWithValue createFieldWithValue() {
        return new FieldWithValue();
    }

    public FileAttachment createFileAttachment() {
        return new FileAttachment();
    }

    public FileAttachmentContents createFileAttachmentContents() {
        return new FileAttachmentContents();
    }

    /**
     * One buffer type serves two parents: FileAttachmentContents and FileContents each wrap it
     * under contentsBase64 with their own scope.
     */
    public FileBufferBase64 createFileBufferBase64() {
        return new FileBufferBase64();
    }

    public FileContents createFileContents() {
        return new FileContents();
    }

    public GetApplicationsResponse createGetApplicationsResponse() {
        return new GetApplicationsResponse();
    }

    public GetAvailableSubmitTransitionsResponse createGetAvailableSubmitTransitionsResponse() {
        return new GetAvailableSubmitTransitionsResponse();
    }

    public GetAvailableTransitionsResponse createGetAvailableTransitionsResponse() {
        return new GetAvailableTransitionsResponse();
    }

    public GetFileAttachmentResponse createGetFileAttachmentResponse() {
        return new GetFileAttachmentResponse();
    }

    public GetItemResponse createGetItemResponse() {
        return new GetItemResponse();
    }

    public GetItemsByQueryResponse createGetItemsByQueryResponse() {
        return new GetItemsByQueryResponse();
    }

    public GetItemsResponse createGetItemsResponse() {
        return new GetItemsResponse();
    }

    public GetNoteLoggerInfoResponse createGetNoteLoggerInfoResponse() {
        return new GetNoteLoggerInfoResponse();
    }

    public GetReportsResponse createGetReportsResponse() {
        return new GetReportsResponse();
    }

    public GetReportsResult createGetReportsResult() {
        return new GetReportsResult();
    }

    public GetSolutionsResponse createGetSolutionsResponse() {
        return new GetSolutionsResponse();
    }

    public GetStateChangeHistoryResponse createGetStateChangeHistoryResponse() {
        return new GetStateChangeHistoryResponse();
    }

    public GetStateChangeHistoryResult createGetStateChangeHistoryResult() {
        return new GetStateChangeHistoryResult();
    }

    public GetSubmitProjectsResponse createGetSubmitProjectsResponse() {
        return new GetSubmitProjectsResponse();
    }

    public GetTablesResponse createGetTablesResponse() {
        return new GetTablesResponse();
    }

    public GetUsersResponse createGetUsersResponse() {
        return new GetUsersResponse();
    }

    /**
     * GetVersion has no element factory in this class; its answer arrives as a String wrapped by
     * createGetVersionResponseReturn.
     */
    public GetVersion createGetVersion() {
        return new GetVersion();
    }

    public GetVersionResponse createGetVersionResponse() {
        return new GetVersionResponse();
    }

    public GroupHolder createGroupHolder() {
        return new GroupHolder();
    }

    public GroupIdentifier createGroupIdentifier() {
        return new GroupIdentifier();
    }

    public GroupInfo createGroupInfo() {
        return new GroupInfo();
    }

    public Identifier createIdentifier() {
        return new Identifier();
    }

    /**
     * ItemIdentifier is the declared type of five scoped elements here: item in FailedItem,
     * GetStateChangeHistoryResult and ReportResult, parentItemId in SubTasks, and id in TTItem.
     * Its own members come from createItemIdentifierTableIdItemId and createItemIdentifierIssueId.
     */
    public ItemIdentifier createItemIdentifier() {
        return new ItemIdentifier();
    }

    public LinkSubtask createLinkSubtask() {
        return new LinkSubtask();
    }

    public LinkSubtaskResponse createLinkSubtaskResponse() {
        return new LinkSubtaskResponse();
    }

    public LogoutResponse createLogoutResponse() {
        return new LogoutResponse();
    }

    public MultipleOptions createMultipleOptions() {
        return new MultipleOptions();
    }

    public MultipleResponseItemOptions createMultipleResponseItemOptions() {
        return new MultipleResponseItemOptions();
    }

    public NameValue createNameValue() {
        return new NameValue();
    }

    /**
     * A fresh Note has all five fields null. Set id and modificationDateTime directly. Wrap title,
     * note and author with createNoteTitle, createNoteNote and createNoteAuthor first, because
     * their setters take JAXBElement.
     */
    public Note createNote() {
        return new Note();
    }

    /**
     * Its title and body come from the NoteAttachmentContents-scoped factories, not from
     * createNoteTitle, even though both titles share one QName.
     */
    public NoteAttachmentContents createNoteAttachmentContents() {
        return new NoteAttachmentContents();
    }

    /**
     * Its only member is emailAddress, wrapped by createNoteLoggerInfoEmailAddress; a filled
     * instance is in turn the value passed to createGetNoteLoggerInfoResponseReturn.
     */
    public NoteLoggerInfo createNoteLoggerInfo() {
        return new NoteLoggerInfo();
    }

    public Options createOptions() {
        return new Options();
    }

    public OrderBy createOrderBy() {
        return new OrderBy();
    }

    public PauseItemsResponse createPauseItemsResponse() {
        return new PauseItemsResponse();
    }

    public ProjectData createProjectData() {
        return new ProjectData();
    }

    public ProjectIdentifier createProjectIdentifier() {
        return new ProjectIdentifier();
    }

    public QueryRange createQueryRange() {
        return new QueryRange();
    }

    public ReportDefinition createReportDefinition() {
        return new ReportDefinition();
    }

    public ReportIdentifier createReportIdentifier() {
        return new ReportIdentifier();
    }

    public ReportInfo createReportInfo() {
        return new ReportInfo();
    }

    public ReportResult createReportResult() {
        return new ReportResult();
    }

    public ReportsFilter createReportsFilter() {
        return new ReportsFilter();
    }

    public ResponseItemOptions createResponseItemOptions() {
        return new ResponseItemOptions();
    }

    public RunReportResponse createRunReportResponse() {
        return new RunReportResponse();
    }

    public RunReportResult createRunReportResult() {
        return new RunReportResult();
    }

    public SolutionData createSolutionData() {
        return new SolutionData();
    }

    public SolutionIdentifier createSolutionIdentifier() {
        return new SolutionIdentifier();
    }

    public StateIdentifier createStateIdentifier() {
        return new StateIdentifier();
    }

    public Status createStatus() {
        return new Status();
    }

    public SubTasks createSubTasks() {
        return new SubTasks();
    }

    /**
     * TTItem has fourteen scoped element factories here, more than any other class: id, itemType,
     * project, title, description, createdBy, createDate, modifiedBy, modifiedDate,
     * activeInactive, state, owner, url and subtasks.
     */
    public TTItem createTTItem() {
        return new TTItem();
    }

    /**
     * Holds one TTItem under item, plus extendedData. createCreateAuxItemResponseReturn,
     * createCreatePrimaryItemResponseReturn, createGetItemResponseReturn and
     * createTransitionItemResponseReturn all take a TTItemHolder as their value.
     */
    public TTItemHolder createTTItemHolder() {
        return new TTItemHolder();
    }

    public TTItemList createTTItemList() {
        return new TTItemList();
    }

    public TableData createTableData() {
        return new TableData();
    }

    public TableIdentifier createTableIdentifier() {
        return new TableIdentifier();
    }

    public Transition createTransition() {
        return new Transition();
    }

    public TransitionIdentifier createTransitionIdentifier() {
        return new TransitionIdentifier();
    }

    public TransitionItemResponse createTransitionItemResponse() {
        return new TransitionItemResponse();
    }

    public TransitionItemsResponse createTransitionItemsResponse() {
        return new TransitionItemsResponse();
    }

    public UpdateFileAttachmentResponse createUpdateFileAttachmentResponse() {
        return new UpdateFileAttachmentResponse();
    }

    public UserHolder createUserHolder() {
        return new UserHolder();
    }

    /**
     * UserIdentifier carries loginId. It is the declared type of author, createdBy, modifiedBy,
     * owner and UserInfo's id.
     */
    public UserIdentifier createUserIdentifier() {
        return new UserIdentifier();
    }

    public UserInfo createUserInfo() {
        return new UserInfo();
    }

    public UserResponseOptions createUserResponseOptions() {
        return new UserResponseOptions();
    }

    public UserSingleResponseOptions createUserSingleResponseOptions() {
        return new UserSingleResponseOptions();
    }

    /**
     * No scoped element method here takes or wraps a WorkflowIdentifier; this class only offers
     * the empty instance.
     */
    public WorkflowIdentifier createWorkflowIdentifier() {
        return new WorkflowIdentifier();
    }

    /**
     * Each scoped method passes four things to the JAXBElement constructor: the shared QName, the
     * declared type the value must have, the scope class the element lives in, and the value
     * itself. JAXB uses the scope to apply this declaration only while handling an
     * ApplicationData.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "application", scope = ApplicationData.class)
    public JAXBElement<ApplicationIdentifier> createApplicationDataApplication(ApplicationIdentifier value) {
        // A null value still yields an element: JAXBElement.isNil() reports true and the
        // marshaller writes the element with xsi:nil. Leaving the ApplicationData field null
        // instead leaves the element out.
        return new JAXBElement<ApplicationIdentifier>(_application_QNAME, ApplicationIdentifier.class, ApplicationData.class, value);
    }

    /**
     * description is declared for ApplicationData, ProjectData, SolutionData and TTItem, always as
     * String, each with its own scope.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "description", scope = ApplicationData.class)
    public JAXBElement<String> createApplicationDataDescription(String value) {
        return new JAXBElement<String>(_description_QNAME, String.class, ApplicationData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "appDefUUID", scope = ApplicationData.class)
    public JAXBElement<String> createApplicationDataAppDefUUID(String value) {
        return new JAXBElement<String>(_appDefUUID_QNAME, String.class, ApplicationData.class, value);
    }

    /**
     * The revision is a String and is not parsed or checked here, so passing "3" sends the text 3
     * unchanged.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "revision", scope = ApplicationData.class)
    public JAXBElement<String> createApplicationDataRevision(String value) {
        return new JAXBElement<String>(_revision_QNAME, String.class, ApplicationData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = ApplicationData.class)
    public JAXBElement<ExtendedData> createApplicationDataExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, ApplicationData.class, value);
    }

    /**
     * Auth's four String elements each have their own QName and factory; nothing here checks that
     * userId or any other value is non-empty.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "userId", scope = Auth.class)
    public JAXBElement<String> createAuthUserId(String value) {
        return new JAXBElement<String>(_userId_QNAME, String.class, Auth.class, value);
    }

    /**
     * The password String is placed into the element exactly as passed; this method neither
     * encodes nor alters it.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "password", scope = Auth.class)
    public JAXBElement<String> createAuthPassword(String value) {
        return new JAXBElement<String>(_password_QNAME, String.class, Auth.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "hostname", scope = Auth.class)
    public JAXBElement<String> createAuthHostname(String value) {
        return new JAXBElement<String>(_hostname_QNAME, String.class, Auth.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "loginAsUserId", scope = Auth.class)
    public JAXBElement<String> createAuthLoginAsUserId(String value) {
        return new JAXBElement<String>(_loginAsUserId_QNAME, String.class, Auth.class, value);
    }

    /**
     * The first return factory: local name return, scope CreateAuxItemResponse, declared type
     * TTItemHolder. GetVersionResponse uses the same QName with String, so one element name
     * carries different content depending on the response around it.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = CreateAuxItemResponse.class)
    public JAXBElement<TTItemHolder> createCreateAuxItemResponseReturn(TTItemHolder value) {
        return new JAXBElement<TTItemHolder>(_return_QNAME, TTItemHolder.class, CreateAuxItemResponse.class, value);
    }

    /**
     * The create and update attachment responses (see createUpdateFileAttachmentResponseReturn)
     * both return a FileAttachment, while GetFileAttachmentResponse returns FileAttachmentContents
     * instead.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = CreateFileAttachmentResponse.class)
    public JAXBElement<FileAttachment> createCreateFileAttachmentResponseReturn(FileAttachment value) {
        return new JAXBElement<FileAttachment>(_return_QNAME, FileAttachment.class, CreateFileAttachmentResponse.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = CreatePrimaryItemResponse.class)
    public JAXBElement<TTItemHolder> createCreatePrimaryItemResponseReturn(TTItemHolder value) {
        return new JAXBElement<TTItemHolder>(_return_QNAME, TTItemHolder.class, CreatePrimaryItemResponse.class, value);
    }

    /**
     * DeleteItems and LinkSubtask declare auth separately with the same Auth type. Build the Auth
     * once and wrap it with the factory of the request being sent.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "auth", scope = DeleteItems.class)
    public JAXBElement<Auth> createDeleteItemsAuth(Auth value) {
        return new JAXBElement<Auth>(_auth_QNAME, Auth.class, DeleteItems.class, value);
    }

    /**
     * The declared type is MultipleOptions. The LinkSubtask options element is Options, so these
     * two wrappers have different generic types even though the element name matches.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "options", scope = DeleteItems.class)
    public JAXBElement<MultipleOptions> createDeleteItemsOptions(MultipleOptions value) {
        return new JAXBElement<MultipleOptions>(_options_QNAME, MultipleOptions.class, DeleteItems.class, value);
    }

    /**
     * ExtraValue is a plain pair: name and value, both String, each wrapped with scope ExtraValue.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "name", scope = ExtraValue.class)
    public JAXBElement<String> createExtraValueName(String value) {
        return new JAXBElement<String>(_name_QNAME, String.class, ExtraValue.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "value", scope = ExtraValue.class)
    public JAXBElement<String> createExtraValueValue(String value) {
        return new JAXBElement<String>(_value_QNAME, String.class, ExtraValue.class, value);
    }

    /**
     * A FailedItem names its item through an ItemIdentifier wrapper built here.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "item", scope = FailedItem.class)
    public JAXBElement<ItemIdentifier> createFailedItemItem(ItemIdentifier value) {
        return new JAXBElement<ItemIdentifier>(_item_QNAME, ItemIdentifier.class, FailedItem.class, value);
    }

    /**
     * Field's field element nests a FieldIdentifier, whose dbName comes from
     * createFieldIdentifierDbName just below.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "field", scope = Field.class)
    public JAXBElement<FieldIdentifier> createFieldField(FieldIdentifier value) {
        return new JAXBElement<FieldIdentifier>(_field_QNAME, FieldIdentifier.class, Field.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "dbName", scope = FieldIdentifier.class)
    public JAXBElement<String> createFieldIdentifierDbName(String value) {
        return new JAXBElement<String>(_dbName_QNAME, String.class, FieldIdentifier.class, value);
    }

    /**
     * FieldValue has three optional String elements: displayValue, internalValue and uuid. Any
     * subset may be set, since each is a separate wrapper.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "displayValue", scope = FieldValue.class)
    public JAXBElement<String> createFieldValueDisplayValue(String value) {
        return new JAXBElement<String>(_displayValue_QNAME, String.class, FieldValue.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "internalValue", scope = FieldValue.class)
    public JAXBElement<String> createFieldValueInternalValue(String value) {
        return new JAXBElement<String>(_internalValue_QNAME, String.class, FieldValue.class, value);
    }

    /**
     * uuid is also declared for Identifier. Both are String, yet the two scopes keep them as
     * separate declarations.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "uuid", scope = FieldValue.class)
    public JAXBElement<String> createFieldValueUuid(String value) {
        return new JAXBElement<String>(_uuid_QNAME, String.class, FieldValue.class, value);
    }

    /**
     * FileAttachment has three String elements: name, fileName and url. name reuses the QName of
     * ExtraValue's name.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "name", scope = FileAttachment.class)
    public JAXBElement<String> createFileAttachmentName(String value) {
        return new JAXBElement<String>(_name_QNAME, String.class, FileAttachment.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "fileName", scope = FileAttachment.class)
    public JAXBElement<String> createFileAttachmentFileName(String value) {
        return new JAXBElement<String>(_fileName_QNAME, String.class, FileAttachment.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "url", scope = FileAttachment.class)
    public JAXBElement<String> createFileAttachmentUrl(String value) {
        return new JAXBElement<String>(_url_QNAME, String.class, FileAttachment.class, value);
    }

    /**
     * contentsBase64 holds a FileBufferBase64 object, not a String; the same QName is declared
     * again for FileContents just below.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "contentsBase64", scope = FileAttachmentContents.class)
    public JAXBElement<FileBufferBase64> createFileAttachmentContentsContentsBase64(FileBufferBase64 value) {
        return new JAXBElement<FileBufferBase64>(_contentsBase64_QNAME, FileBufferBase64.class, FileAttachmentContents.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "contentsBase64", scope = FileContents.class)
    public JAXBElement<FileBufferBase64> createFileContentsContentsBase64(FileBufferBase64 value) {
        return new JAXBElement<FileBufferBase64>(_contentsBase64_QNAME, FileBufferBase64.class, FileContents.class, value);
    }

    /**
     * Reading an attachment returns FileAttachmentContents, which itself wraps a FileBufferBase64
     * under contentsBase64.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = GetFileAttachmentResponse.class)
    public JAXBElement<FileAttachmentContents> createGetFileAttachmentResponseReturn(FileAttachmentContents value) {
        return new JAXBElement<FileAttachmentContents>(_return_QNAME, FileAttachmentContents.class, GetFileAttachmentResponse.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = GetItemResponse.class)
    public JAXBElement<TTItemHolder> createGetItemResponseReturn(TTItemHolder value) {
        return new JAXBElement<TTItemHolder>(_return_QNAME, TTItemHolder.class, GetItemResponse.class, value);
    }

    /**
     * GetItemsByQueryResponse returns a TTItemList, not the single TTItemHolder that
     * GetItemResponse returns above.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = GetItemsByQueryResponse.class)
    public JAXBElement<TTItemList> createGetItemsByQueryResponseReturn(TTItemList value) {
        return new JAXBElement<TTItemList>(_return_QNAME, TTItemList.class, GetItemsByQueryResponse.class, value);
    }

    /**
     * The response value is a NoteLoggerInfo, whose only element here is emailAddress.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = GetNoteLoggerInfoResponse.class)
    public JAXBElement<NoteLoggerInfo> createGetNoteLoggerInfoResponseReturn(NoteLoggerInfo value) {
        return new JAXBElement<NoteLoggerInfo>(_return_QNAME, NoteLoggerInfo.class, GetNoteLoggerInfoResponse.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = GetReportsResult.class)
    public JAXBElement<ExtendedData> createGetReportsResultExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, GetReportsResult.class, value);
    }

    /**
     * Two levels of wrapping: the response wraps a GetStateChangeHistoryResult, and that result
     * wraps its item through createGetStateChangeHistoryResultItem.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = GetStateChangeHistoryResponse.class)
    public JAXBElement<GetStateChangeHistoryResult> createGetStateChangeHistoryResponseReturn(GetStateChangeHistoryResult value) {
        return new JAXBElement<GetStateChangeHistoryResult>(_return_QNAME, GetStateChangeHistoryResult.class, GetStateChangeHistoryResponse.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "item", scope = GetStateChangeHistoryResult.class)
    public JAXBElement<ItemIdentifier> createGetStateChangeHistoryResultItem(ItemIdentifier value) {
        return new JAXBElement<ItemIdentifier>(_item_QNAME, ItemIdentifier.class, GetStateChangeHistoryResult.class, value);
    }

    /**
     * This is the only return element declared with String; every other return factory carries an
     * object.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = GetVersionResponse.class)
    public JAXBElement<String> createGetVersionResponseReturn(String value) {
        return new JAXBElement<String>(_return_QNAME, String.class, GetVersionResponse.class, value);
    }

    /**
     * GroupHolder's group holds a GroupInfo, and GroupInfo's id in turn holds a GroupIdentifier
     * from createGroupInfoId.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "group", scope = GroupHolder.class)
    public JAXBElement<GroupInfo> createGroupHolderGroup(GroupInfo value) {
        return new JAXBElement<GroupInfo>(_group_QNAME, GroupInfo.class, GroupHolder.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = GroupHolder.class)
    public JAXBElement<ExtendedData> createGroupHolderExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, GroupHolder.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "id", scope = GroupInfo.class)
    public JAXBElement<GroupIdentifier> createGroupInfoId(GroupIdentifier value) {
        return new JAXBElement<GroupIdentifier>(_id_QNAME, GroupIdentifier.class, GroupInfo.class, value);
    }

    /**
     * Identifier has two optional String elements, displayName and uuid.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "displayName", scope = Identifier.class)
    public JAXBElement<String> createIdentifierDisplayName(String value) {
        return new JAXBElement<String>(_displayName_QNAME, String.class, Identifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "uuid", scope = Identifier.class)
    public JAXBElement<String> createIdentifierUuid(String value) {
        return new JAXBElement<String>(_uuid_QNAME, String.class, Identifier.class, value);
    }

    /**
     * An ItemIdentifier can carry tableIdItemId, issueId or both. They are separate optional
     * elements, and nothing here requires either one.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "tableIdItemId", scope = ItemIdentifier.class)
    public JAXBElement<String> createItemIdentifierTableIdItemId(String value) {
        return new JAXBElement<String>(_tableIdItemId_QNAME, String.class, ItemIdentifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "issueId", scope = ItemIdentifier.class)
    public JAXBElement<String> createItemIdentifierIssueId(String value) {
        return new JAXBElement<String>(_issueId_QNAME, String.class, ItemIdentifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "auth", scope = LinkSubtask.class)
    public JAXBElement<Auth> createLinkSubtaskAuth(Auth value) {
        return new JAXBElement<Auth>(_auth_QNAME, Auth.class, LinkSubtask.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "options", scope = LinkSubtask.class)
    public JAXBElement<Options> createLinkSubtaskOptions(Options value) {
        return new JAXBElement<Options>(_options_QNAME, Options.class, LinkSubtask.class, value);
    }

    /**
     * id under NameValue holds a FieldIdentifier, unlike TTItem's id, which holds an
     * ItemIdentifier.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "id", scope = NameValue.class)
    public JAXBElement<FieldIdentifier> createNameValueId(FieldIdentifier value) {
        return new JAXBElement<FieldIdentifier>(_id_QNAME, FieldIdentifier.class, NameValue.class, value);
    }

    /**
     * This class has no no-argument factory for SetValueBy or SetValueMethod, so callers pass a
     * value they obtain elsewhere.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "setValueBy", scope = NameValue.class)
    public JAXBElement<SetValueBy> createNameValueSetValueBy(SetValueBy value) {
        return new JAXBElement<SetValueBy>(_setValueBy_QNAME, SetValueBy.class, NameValue.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "setValueMethod", scope = NameValue.class)
    public JAXBElement<SetValueMethod> createNameValueSetValueMethod(SetValueMethod value) {
        return new JAXBElement<SetValueMethod>(_setValueMethod_QNAME, SetValueMethod.class, NameValue.class, value);
    }

    /**
     * Example: createNoteTitle("Build") gives a JAXBElement whose getName() is the title QName,
     * getDeclaredType() is String.class, getScope() is Note.class and getValue() is "Build".
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "title", scope = Note.class)
    public JAXBElement<String> createNoteTitle(String value) {
        return new JAXBElement<String>(_title_QNAME, String.class, Note.class, value);
    }

    /**
     * Inside a Note, the element named note holds a String; its QName is used by this factory
     * only.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "note", scope = Note.class)
    public JAXBElement<String> createNoteNote(String value) {
        return new JAXBElement<String>(_note_QNAME, String.class, Note.class, value);
    }

    /**
     * The author is given as a UserIdentifier, whose loginId comes from
     * createUserIdentifierLoginId.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "author", scope = Note.class)
    public JAXBElement<UserIdentifier> createNoteAuthor(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_author_QNAME, UserIdentifier.class, Note.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "title", scope = NoteAttachmentContents.class)
    public JAXBElement<String> createNoteAttachmentContentsTitle(String value) {
        return new JAXBElement<String>(_title_QNAME, String.class, NoteAttachmentContents.class, value);
    }

    /**
     * body exists only under NoteAttachmentContents, and _body_QNAME has no other user.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "body", scope = NoteAttachmentContents.class)
    public JAXBElement<String> createNoteAttachmentContentsBody(String value) {
        return new JAXBElement<String>(_body_QNAME, String.class, NoteAttachmentContents.class, value);
    }

    /**
     * emailAddress is a different QName from UserInfo's email, so the two elements are not
     * aliases.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "emailAddress", scope = NoteLoggerInfo.class)
    public JAXBElement<String> createNoteLoggerInfoEmailAddress(String value) {
        return new JAXBElement<String>(_emailAddress_QNAME, String.class, NoteLoggerInfo.class, value);
    }

    /**
     * OrderBy's firstFieldName and secondFieldName are two separate String elements, each
     * optional.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "firstFieldName", scope = OrderBy.class)
    public JAXBElement<String> createOrderByFirstFieldName(String value) {
        return new JAXBElement<String>(_firstFieldName_QNAME, String.class, OrderBy.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "secondFieldName", scope = OrderBy.class)
    public JAXBElement<String> createOrderBySecondFieldName(String value) {
        return new JAXBElement<String>(_secondFieldName_QNAME, String.class, OrderBy.class, value);
    }

    /**
     * ProjectData wraps its ProjectIdentifier under project; the same QName is also declared for
     * ReportInfo, ReportsFilter and TTItem.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "project", scope = ProjectData.class)
    public JAXBElement<ProjectIdentifier> createProjectDataProject(ProjectIdentifier value) {
        return new JAXBElement<ProjectIdentifier>(_project_QNAME, ProjectIdentifier.class, ProjectData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "description", scope = ProjectData.class)
    public JAXBElement<String> createProjectDataDescription(String value) {
        return new JAXBElement<String>(_description_QNAME, String.class, ProjectData.class, value);
    }

    /**
     * ProjectIdentifier adds fullyQualifiedName and internalName. internalName recurs in
     * StateIdentifier and TransitionIdentifier with the same String type.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "fullyQualifiedName", scope = ProjectIdentifier.class)
    public JAXBElement<String> createProjectIdentifierFullyQualifiedName(String value) {
        return new JAXBElement<String>(_fullyQualifiedName_QNAME, String.class, ProjectIdentifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "internalName", scope = ProjectIdentifier.class)
    public JAXBElement<String> createProjectIdentifierInternalName(String value) {
        return new JAXBElement<String>(_internalName_QNAME, String.class, ProjectIdentifier.class, value);
    }

    /**
     * ReportInfo has six scoped elements: report, reportURL, solution, project, table and
     * createdBy.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "report", scope = ReportInfo.class)
    public JAXBElement<ReportIdentifier> createReportInfoReport(ReportIdentifier value) {
        return new JAXBElement<ReportIdentifier>(_report_QNAME, ReportIdentifier.class, ReportInfo.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "reportURL", scope = ReportInfo.class)
    public JAXBElement<String> createReportInfoReportURL(String value) {
        return new JAXBElement<String>(_reportURL_QNAME, String.class, ReportInfo.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "solution", scope = ReportInfo.class)
    public JAXBElement<SolutionIdentifier> createReportInfoSolution(SolutionIdentifier value) {
        return new JAXBElement<SolutionIdentifier>(_solution_QNAME, SolutionIdentifier.class, ReportInfo.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "project", scope = ReportInfo.class)
    public JAXBElement<ProjectIdentifier> createReportInfoProject(ProjectIdentifier value) {
        return new JAXBElement<ProjectIdentifier>(_project_QNAME, ProjectIdentifier.class, ReportInfo.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "table", scope = ReportInfo.class)
    public JAXBElement<TableIdentifier> createReportInfoTable(TableIdentifier value) {
        return new JAXBElement<TableIdentifier>(_table_QNAME, TableIdentifier.class, ReportInfo.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "createdBy", scope = ReportInfo.class)
    public JAXBElement<UserIdentifier> createReportInfoCreatedBy(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_createdBy_QNAME, UserIdentifier.class, ReportInfo.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "item", scope = ReportResult.class)
    public JAXBElement<ItemIdentifier> createReportResultItem(ItemIdentifier value) {
        return new JAXBElement<ItemIdentifier>(_item_QNAME, ItemIdentifier.class, ReportResult.class, value);
    }

    /**
     * ReportsFilter's solution, project and table reuse the QNames and types of ReportInfo's
     * elements. Its author element has no ReportInfo counterpart, since ReportInfo declares
     * createdBy instead.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "solution", scope = ReportsFilter.class)
    public JAXBElement<SolutionIdentifier> createReportsFilterSolution(SolutionIdentifier value) {
        return new JAXBElement<SolutionIdentifier>(_solution_QNAME, SolutionIdentifier.class, ReportsFilter.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "project", scope = ReportsFilter.class)
    public JAXBElement<ProjectIdentifier> createReportsFilterProject(ProjectIdentifier value) {
        return new JAXBElement<ProjectIdentifier>(_project_QNAME, ProjectIdentifier.class, ReportsFilter.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "table", scope = ReportsFilter.class)
    public JAXBElement<TableIdentifier> createReportsFilterTable(TableIdentifier value) {
        return new JAXBElement<TableIdentifier>(_table_QNAME, TableIdentifier.class, ReportsFilter.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "author", scope = ReportsFilter.class)
    public JAXBElement<UserIdentifier> createReportsFilterAuthor(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_author_QNAME, UserIdentifier.class, ReportsFilter.class, value);
    }

    /**
     * The run result wraps a RunReportResult, which has no scoped element factory of its own in
     * this class.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = RunReportResponse.class)
    public JAXBElement<RunReportResult> createRunReportResponseReturn(RunReportResult value) {
        return new JAXBElement<RunReportResult>(_return_QNAME, RunReportResult.class, RunReportResponse.class, value);
    }

    /**
     * SolutionData has four scoped elements: solution, prefix, description and extendedData.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "solution", scope = SolutionData.class)
    public JAXBElement<SolutionIdentifier> createSolutionDataSolution(SolutionIdentifier value) {
        return new JAXBElement<SolutionIdentifier>(_solution_QNAME, SolutionIdentifier.class, SolutionData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "prefix", scope = SolutionData.class)
    public JAXBElement<String> createSolutionDataPrefix(String value) {
        return new JAXBElement<String>(_prefix_QNAME, String.class, SolutionData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "description", scope = SolutionData.class)
    public JAXBElement<String> createSolutionDataDescription(String value) {
        return new JAXBElement<String>(_description_QNAME, String.class, SolutionData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = SolutionData.class)
    public JAXBElement<ExtendedData> createSolutionDataExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, SolutionData.class, value);
    }

    /**
     * SolutionIdentifier adds uniqueName and tabName, both String.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "uniqueName", scope = SolutionIdentifier.class)
    public JAXBElement<String> createSolutionIdentifierUniqueName(String value) {
        return new JAXBElement<String>(_uniqueName_QNAME, String.class, SolutionIdentifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "tabName", scope = SolutionIdentifier.class)
    public JAXBElement<String> createSolutionIdentifierTabName(String value) {
        return new JAXBElement<String>(_tabName_QNAME, String.class, SolutionIdentifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "internalName", scope = StateIdentifier.class)
    public JAXBElement<String> createStateIdentifierInternalName(String value) {
        return new JAXBElement<String>(_internalName_QNAME, String.class, StateIdentifier.class, value);
    }

    /**
     * Status declares code and message as String, so any code value is kept as text with no
     * parsing here.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "code", scope = Status.class)
    public JAXBElement<String> createStatusCode(String value) {
        return new JAXBElement<String>(_code_QNAME, String.class, Status.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "message", scope = Status.class)
    public JAXBElement<String> createStatusMessage(String value) {
        return new JAXBElement<String>(_message_QNAME, String.class, Status.class, value);
    }

    /**
     * parentItemId is the only element SubTasks declares here, and it is an ItemIdentifier.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "parentItemId", scope = SubTasks.class)
    public JAXBElement<ItemIdentifier> createSubTasksParentItemId(ItemIdentifier value) {
        return new JAXBElement<ItemIdentifier>(_parentItemId_QNAME, ItemIdentifier.class, SubTasks.class, value);
    }

    /**
     * TTItem's id element is an ItemIdentifier wrapper. Compare Note, whose id is a plain
     * BigInteger field with no wrapper.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "id", scope = TTItem.class)
    public JAXBElement<ItemIdentifier> createTTItemId(ItemIdentifier value) {
        return new JAXBElement<ItemIdentifier>(_id_QNAME, ItemIdentifier.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "itemType", scope = TTItem.class)
    public JAXBElement<String> createTTItemItemType(String value) {
        return new JAXBElement<String>(_itemType_QNAME, String.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "project", scope = TTItem.class)
    public JAXBElement<ProjectIdentifier> createTTItemProject(ProjectIdentifier value) {
        return new JAXBElement<ProjectIdentifier>(_project_QNAME, ProjectIdentifier.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "title", scope = TTItem.class)
    public JAXBElement<String> createTTItemTitle(String value) {
        return new JAXBElement<String>(_title_QNAME, String.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "description", scope = TTItem.class)
    public JAXBElement<String> createTTItemDescription(String value) {
        return new JAXBElement<String>(_description_QNAME, String.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "createdBy", scope = TTItem.class)
    public JAXBElement<UserIdentifier> createTTItemCreatedBy(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_createdBy_QNAME, UserIdentifier.class, TTItem.class, value);
    }

    /**
     * createDate and modifiedDate are XMLGregorianCalendar values wrapped in JAXBElement, whereas
     * Note keeps modificationDateTime as a bare field.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "createDate", scope = TTItem.class)
    public JAXBElement<XMLGregorianCalendar> createTTItemCreateDate(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_createDate_QNAME, XMLGregorianCalendar.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "modifiedBy", scope = TTItem.class)
    public JAXBElement<UserIdentifier> createTTItemModifiedBy(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_modifiedBy_QNAME, UserIdentifier.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "modifiedDate", scope = TTItem.class)
    public JAXBElement<XMLGregorianCalendar> createTTItemModifiedDate(XMLGregorianCalendar value) {
        return new JAXBElement<XMLGregorianCalendar>(_modifiedDate_QNAME, XMLGregorianCalendar.class, TTItem.class, value);
    }

    /**
     * activeInactive is declared as String, so its value is free text with no check in this class.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "activeInactive", scope = TTItem.class)
    public JAXBElement<String> createTTItemActiveInactive(String value) {
        return new JAXBElement<String>(_activeInactive_QNAME, String.class, TTItem.class, value);
    }

    /**
     * state holds a StateIdentifier, whose internalName comes from
     * createStateIdentifierInternalName.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "state", scope = TTItem.class)
    public JAXBElement<StateIdentifier> createTTItemState(StateIdentifier value) {
        return new JAXBElement<StateIdentifier>(_state_QNAME, StateIdentifier.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "owner", scope = TTItem.class)
    public JAXBElement<UserIdentifier> createTTItemOwner(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_owner_QNAME, UserIdentifier.class, TTItem.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "url", scope = TTItem.class)
    public JAXBElement<String> createTTItemUrl(String value) {
        return new JAXBElement<String>(_url_QNAME, String.class, TTItem.class, value);
    }

    /**
     * subtasks wraps a SubTasks object, which in turn wraps its parentItemId.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "subtasks", scope = TTItem.class)
    public JAXBElement<SubTasks> createTTItemSubtasks(SubTasks value) {
        return new JAXBElement<SubTasks>(_subtasks_QNAME, SubTasks.class, TTItem.class, value);
    }

    /**
     * The single TTItem of a holder goes here; TTItemList has only an extendedData factory in this
     * class.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "item", scope = TTItemHolder.class)
    public JAXBElement<TTItem> createTTItemHolderItem(TTItem value) {
        return new JAXBElement<TTItem>(_item_QNAME, TTItem.class, TTItemHolder.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = TTItemHolder.class)
    public JAXBElement<ExtendedData> createTTItemHolderExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, TTItemHolder.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = TTItemList.class)
    public JAXBElement<ExtendedData> createTTItemListExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, TTItemList.class, value);
    }

    /**
     * TableData pairs a TableIdentifier under table with a SolutionIdentifier under solution.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "table", scope = TableData.class)
    public JAXBElement<TableIdentifier> createTableDataTable(TableIdentifier value) {
        return new JAXBElement<TableIdentifier>(_table_QNAME, TableIdentifier.class, TableData.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "solution", scope = TableData.class)
    public JAXBElement<SolutionIdentifier> createTableDataSolution(SolutionIdentifier value) {
        return new JAXBElement<SolutionIdentifier>(_solution_QNAME, SolutionIdentifier.class, TableData.class, value);
    }

    /**
     * dbName is declared for both TableIdentifier and FieldIdentifier, both times as String.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "dbName", scope = TableIdentifier.class)
    public JAXBElement<String> createTableIdentifierDbName(String value) {
        return new JAXBElement<String>(_dbName_QNAME, String.class, TableIdentifier.class, value);
    }

    /**
     * Transition has three elements: its own TransitionIdentifier, plus fromState and toState,
     * which share the StateIdentifier type but not a QName.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "transition", scope = Transition.class)
    public JAXBElement<TransitionIdentifier> createTransitionTransition(TransitionIdentifier value) {
        return new JAXBElement<TransitionIdentifier>(_transition_QNAME, TransitionIdentifier.class, Transition.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "fromState", scope = Transition.class)
    public JAXBElement<StateIdentifier> createTransitionFromState(StateIdentifier value) {
        return new JAXBElement<StateIdentifier>(_fromState_QNAME, StateIdentifier.class, Transition.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "toState", scope = Transition.class)
    public JAXBElement<StateIdentifier> createTransitionToState(StateIdentifier value) {
        return new JAXBElement<StateIdentifier>(_toState_QNAME, StateIdentifier.class, Transition.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "internalName", scope = TransitionIdentifier.class)
    public JAXBElement<String> createTransitionIdentifierInternalName(String value) {
        return new JAXBElement<String>(_internalName_QNAME, String.class, TransitionIdentifier.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = TransitionItemResponse.class)
    public JAXBElement<TTItemHolder> createTransitionItemResponseReturn(TTItemHolder value) {
        return new JAXBElement<TTItemHolder>(_return_QNAME, TTItemHolder.class, TransitionItemResponse.class, value);
    }

    /**
     * Same declared type as the create response's return, so one FileAttachment-building path
     * serves both.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "return", scope = UpdateFileAttachmentResponse.class)
    public JAXBElement<FileAttachment> createUpdateFileAttachmentResponseReturn(FileAttachment value) {
        return new JAXBElement<FileAttachment>(_return_QNAME, FileAttachment.class, UpdateFileAttachmentResponse.class, value);
    }

    /**
     * UserHolder wraps a UserInfo under user plus extendedData, in the same shape as GroupHolder's
     * group and TTItemHolder's item.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "user", scope = UserHolder.class)
    public JAXBElement<UserInfo> createUserHolderUser(UserInfo value) {
        return new JAXBElement<UserInfo>(_user_QNAME, UserInfo.class, UserHolder.class, value);
    }

    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "extendedData", scope = UserHolder.class)
    public JAXBElement<ExtendedData> createUserHolderExtendedData(ExtendedData value) {
        return new JAXBElement<ExtendedData>(_extendedData_QNAME, ExtendedData.class, UserHolder.class, value);
    }

    /**
     * loginId is the only element UserIdentifier declares here.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "loginId", scope = UserIdentifier.class)
    public JAXBElement<String> createUserIdentifierLoginId(String value) {
        return new JAXBElement<String>(_loginId_QNAME, String.class, UserIdentifier.class, value);
    }

    /**
     * UserInfo's id holds a UserIdentifier, so a user's login sits two wrappers deep: UserInfo id,
     * then UserIdentifier loginId.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "id", scope = UserInfo.class)
    public JAXBElement<UserIdentifier> createUserInfoId(UserIdentifier value) {
        return new JAXBElement<UserIdentifier>(_id_QNAME, UserIdentifier.class, UserInfo.class, value);
    }

    /**
     * email under UserInfo uses _email_QNAME, not the emailAddress name that NoteLoggerInfo uses.
     */
    @XmlElementDecl(namespace = "urn:sbmappservices72", name = "email", scope = UserInfo.class)
    public JAXBElement<String> createUserInfoEmail(String value) {
        return new JAXBElement<String>(_email_QNAME, String.class, UserInfo.class, value);
    }

}
