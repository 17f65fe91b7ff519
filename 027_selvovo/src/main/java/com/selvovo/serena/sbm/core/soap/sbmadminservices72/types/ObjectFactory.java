package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the sbmadminservices72.types package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _AEWebservicesFault_QNAME = new QName(
			"urn:sbmadminservices72", "AEWebservicesFault");
	/**
	 * Used only for Privilege. Each constant is named after the first class that declared the
	 * local name. When a later class reuses that name, it also reuses this constant instead of
	 * getting its own.
	 */
	private static final QName _PrivilegeObjectUUID_QNAME = new QName(
			"urn:sbmadminservices72", "objectUUID");
	/**
	 * Shared by Privilege and PrivilegeIdentifier, both with a String value. Changing the local
	 * part renames the element in both classes at once.
	 */
	private static final QName _PrivilegeType_QNAME = new QName(
			"urn:sbmadminservices72", "type");
	/**
	 * Every extendedData element in the factory uses this constant: Privilege, NewUser,
	 * UserSolutionData, UserHolder, PrivilegeInfo, Auth, FileAttachment, GroupInfo, UserInfo,
	 * Status, RoleInfo, GroupHolder and ProjectGeneralData. Despite the Privilege prefix, editing
	 * it affects all of them. The declared type is ExtendedData in every case.
	 */
	private static final QName _PrivilegeExtendedData_QNAME = new QName(
			"urn:sbmadminservices72", "extendedData");
	/**
	 * Shared by Privilege, ExtraValue and FileAttachment for their String name element. Do not
	 * treat it as private to Privilege.
	 */
	private static final QName _PrivilegeName_QNAME = new QName(
			"urn:sbmadminservices72", "name");
	/**
	 * Every options element uses this constant, but the declared value type depends on the
	 * enclosing class. It is Options for DeleteProcessApp, CreateProject, GetGroupPrivileges,
	 * HasUserPrivilege, IsUserValid, GetUserPrivileges, Logout and HasGroupPrivilege. It is
	 * MultipleOptions for CreateGroups, GetGroups and UpdateGroups. It is UserResponseOptions for
	 * CreateUsers, UpdateUsers and GetUsers. JAXB tells these apart only by scope, so the element
	 * name alone does not fix the Java type.
	 */
	private static final QName _DeleteProcessAppOptions_QNAME = new QName(
			"urn:sbmadminservices72", "options");
	/**
	 * The auth element of every request wrapper here uses this constant, not only
	 * DeleteProcessApp. Renaming its local part changes the auth element sent by every operation,
	 * from CreateProject to Logout.
	 */
	private static final QName _DeleteProcessAppAuth_QNAME = new QName(
			"urn:sbmadminservices72", "auth");
	private static final QName _DeleteProcessAppProcessAppName_QNAME = new QName(
			"urn:sbmadminservices72", "processAppName");
	/**
	 * workflow, description and altName are each shared by CreateProject and ProjectGeneralData.
	 * Both classes then read and write the same element names for these three fields.
	 */
	private static final QName _CreateProjectWorkflow_QNAME = new QName(
			"urn:sbmadminservices72", "workflow");
	private static final QName _CreateProjectDescription_QNAME = new QName(
			"urn:sbmadminservices72", "description");
	private static final QName _CreateProjectAltName_QNAME = new QName(
			"urn:sbmadminservices72", "altName");
	private static final QName _ExtraValueValue_QNAME = new QName(
			"urn:sbmadminservices72", "value");
	private static final QName _CreateGroupsTemplateGroup_QNAME = new QName(
			"urn:sbmadminservices72", "templateGroup");
	private static final QName _NewUserTemporaryPassword_QNAME = new QName(
			"urn:sbmadminservices72", "temporaryPassword");
	private static final QName _NewUserUserHolder_QNAME = new QName(
			"urn:sbmadminservices72", "userHolder");
	/**
	 * Shared by GetGroupPrivileges and GetUserPrivileges, both with a String value.
	 */
	private static final QName _GetGroupPrivilegesPrivilegeType_QNAME = new QName(
			"urn:sbmadminservices72", "privilegeType");
	/**
	 * objectId carries a String under GetGroupPrivileges, HasUserPrivilege, GetUserPrivileges and
	 * HasGroupPrivilege, but an Identifier under PrivilegeInfo. The same QName maps to two Java
	 * types, and only the scope class keeps them apart.
	 */
	private static final QName _GetGroupPrivilegesObjectId_QNAME = new QName(
			"urn:sbmadminservices72", "objectId");
	/**
	 * Shared by UserSingleResponseOptions and ResponseItemOptions for a String value.
	 */
	private static final QName _UserSingleResponseOptionsSpecifiedSections_QNAME = new QName(
			"urn:sbmadminservices72", "specifiedSections");
	private static final QName _UserSolutionDataHomeReport_QNAME = new QName(
			"urn:sbmadminservices72", "homeReport");
	private static final QName _UserSolutionDataSolution_QNAME = new QName(
			"urn:sbmadminservices72", "solution");
	/**
	 * Shared by GetGroups and GetUsers for the String search term.
	 */
	private static final QName _GetGroupsSearchByName_QNAME = new QName(
			"urn:sbmadminservices72", "searchByName");
	private static final QName _ItemIdentifierIssueId_QNAME = new QName(
			"urn:sbmadminservices72", "issueId");
	private static final QName _ItemIdentifierTableIdItemId_QNAME = new QName(
			"urn:sbmadminservices72", "tableIdItemId");
	/**
	 * user carries a UserIdentifier under HasUserPrivilege, IsUserValid and GetUserPrivileges, but
	 * a full UserInfo under UserHolder. The scope passed to JAXBElement must match the class, or
	 * the wrong type is bound.
	 */
	private static final QName _HasUserPrivilegeUser_QNAME = new QName(
			"urn:sbmadminservices72", "user");
	private static final QName _HasUserPrivilegePrivilegeName_QNAME = new QName(
			"urn:sbmadminservices72", "privilegeName");
	/**
	 * Shared by Identifier and FieldValue, both with a String value.
	 */
	private static final QName _IdentifierUuid_QNAME = new QName(
			"urn:sbmadminservices72", "uuid");
	private static final QName _IdentifierDisplayName_QNAME = new QName(
			"urn:sbmadminservices72", "displayName");
	/**
	 * Shared by FieldIdentifier and TableIdentifier, both with a String value.
	 */
	private static final QName _FieldIdentifierDbName_QNAME = new QName(
			"urn:sbmadminservices72", "dbName");
	private static final QName _ProjectIdentifierFullyQualifiedName_QNAME = new QName(
			"urn:sbmadminservices72", "fullyQualifiedName");
	/**
	 * internalName is reused by ProjectIdentifier, FieldValue, TransitionIdentifier and
	 * StateIdentifier, always as a String.
	 */
	private static final QName _ProjectIdentifierInternalName_QNAME = new QName(
			"urn:sbmadminservices72", "internalName");
	/**
	 * Shared by FileAttachmentContents and FileContents. Both wrap a FileBufferBase64 object, and
	 * nothing in this class encodes or decodes its contents.
	 */
	private static final QName _FileAttachmentContentsContentsBase64_QNAME = new QName(
			"urn:sbmadminservices72", "contentsBase64");
	private static final QName _CreateUsersTemplateUser_QNAME = new QName(
			"urn:sbmadminservices72", "templateUser");
	/**
	 * project is used by GetGroupRoles, GetUserRoles and ProjectGeneralData, always with a
	 * ProjectIdentifier value.
	 */
	private static final QName _GetGroupRolesProject_QNAME = new QName(
			"urn:sbmadminservices72", "project");
	private static final QName _PrivilegeInfoProjectId_QNAME = new QName(
			"urn:sbmadminservices72", "projectId");
	/**
	 * return carries a String under GetVersionResponse but a ProjectGeneralData under
	 * CreateProjectResponse. The same name maps to two different types, selected only by scope.
	 */
	private static final QName _GetVersionResponseReturn_QNAME = new QName(
			"urn:sbmadminservices72", "return");
	private static final QName _AuthHostname_QNAME = new QName(
			"urn:sbmadminservices72", "hostname");
	private static final QName _AuthPassword_QNAME = new QName(
			"urn:sbmadminservices72", "password");
	private static final QName _AuthUserId_QNAME = new QName(
			"urn:sbmadminservices72", "userId");
	private static final QName _AuthLoginAsUserId_QNAME = new QName(
			"urn:sbmadminservices72", "loginAsUserId");
	private static final QName _SolutionIdentifierTabName_QNAME = new QName(
			"urn:sbmadminservices72", "tabName");
	private static final QName _SolutionIdentifierUniqueName_QNAME = new QName(
			"urn:sbmadminservices72", "uniqueName");
	private static final QName _FileAttachmentFileName_QNAME = new QName(
			"urn:sbmadminservices72", "fileName");
	private static final QName _FileAttachmentUrl_QNAME = new QName(
			"urn:sbmadminservices72", "url");
	/**
	 * id carries a GroupIdentifier under GroupInfo and a UserIdentifier under UserInfo. It is
	 * another name whose Java type depends on the enclosing class.
	 */
	private static final QName _GroupInfoId_QNAME = new QName(
			"urn:sbmadminservices72", "id");
	private static final QName _GroupInfoMemo_QNAME = new QName(
			"urn:sbmadminservices72", "memo");
	private static final QName _UserInfoPreferredSolution_QNAME = new QName(
			"urn:sbmadminservices72", "preferredSolution");
	private static final QName _UserInfoEmailCC_QNAME = new QName(
			"urn:sbmadminservices72", "emailCC");
	private static final QName _UserInfoContact_QNAME = new QName(
			"urn:sbmadminservices72", "contact");
	private static final QName _UserInfoNamespaceName_QNAME = new QName(
			"urn:sbmadminservices72", "namespaceName");
	private static final QName _UserInfoTimezone_QNAME = new QName(
			"urn:sbmadminservices72", "timezone");
	private static final QName _UserInfoLocale_QNAME = new QName(
			"urn:sbmadminservices72", "locale");
	private static final QName _UserInfoEmail_QNAME = new QName(
			"urn:sbmadminservices72", "email");
	private static final QName _UserInfoPhoneNumber_QNAME = new QName(
			"urn:sbmadminservices72", "phoneNumber");
	private static final QName _StatusCode_QNAME = new QName(
			"urn:sbmadminservices72", "code");
	private static final QName _StatusMessage_QNAME = new QName(
			"urn:sbmadminservices72", "message");
	private static final QName _FieldValueDisplayValue_QNAME = new QName(
			"urn:sbmadminservices72", "displayValue");
	private static final QName _FieldValueInternalValue_QNAME = new QName(
			"urn:sbmadminservices72", "internalValue");
	private static final QName _UserIdentifierLoginId_QNAME = new QName(
			"urn:sbmadminservices72", "loginId");
	private static final QName _GroupHolderGroup_QNAME = new QName(
			"urn:sbmadminservices72", "group");
	private static final QName _ProjectGeneralDataParentProject_QNAME = new QName(
			"urn:sbmadminservices72", "parentProject");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.selvovo.serena.sbm.core.soap.sbmadminservices72.types
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link UpdateUsersResponse }
	 * 
	 */
	public UpdateUsersResponse createUpdateUsersResponse() {
		// Each no-argument creator returns a fresh instance on every call, and the factory keeps
		// no state. One ObjectFactory can therefore be shared, and objects it returns are never
		// shared between callers. @XmlRegistry lets a JAXBContext built for this package discover
		// these methods and the element declarations below.
		return new UpdateUsersResponse();
	}

	/**
	 * Create an instance of {@link UserHolder }
	 * 
	 */
	public UserHolder createUserHolder() {
		return new UserHolder();
	}

	/**
	 * Create an instance of {@link SetUserPrivileges }
	 * 
	 */
	public SetUserPrivileges createSetUserPrivileges() {
		return new SetUserPrivileges();
	}

	/**
	 * Create an instance of {@link Auth }
	 * 
	 */
	public Auth createAuth() {
		return new Auth();
	}

	/**
	 * Create an instance of {@link UserIdentifier }
	 * 
	 */
	public UserIdentifier createUserIdentifier() {
		return new UserIdentifier();
	}

	/**
	 * Create an instance of {@link PrivilegeInfo }
	 * 
	 */
	public PrivilegeInfo createPrivilegeInfo() {
		return new PrivilegeInfo();
	}

	/**
	 * Create an instance of {@link CreateProjectResponse }
	 * 
	 */
	public CreateProjectResponse createCreateProjectResponse() {
		return new CreateProjectResponse();
	}

	/**
	 * Create an instance of {@link ProjectGeneralData }
	 * 
	 */
	public ProjectGeneralData createProjectGeneralData() {
		return new ProjectGeneralData();
	}

	/**
	 * Create an instance of {@link GetUsersResponse }
	 * 
	 */
	public GetUsersResponse createGetUsersResponse() {
		return new GetUsersResponse();
	}

	/**
	 * Create an instance of {@link Logout }
	 * 
	 */
	public Logout createLogout() {
		return new Logout();
	}

	/**
	 * Create an instance of {@link Options }
	 * 
	 */
	public Options createOptions() {
		return new Options();
	}

	/**
	 * Create an instance of {@link GetUserRolesResponse }
	 * 
	 */
	public GetUserRolesResponse createGetUserRolesResponse() {
		return new GetUserRolesResponse();
	}

	/**
	 * Create an instance of {@link RoleHolder }
	 * 
	 */
	public RoleHolder createRoleHolder() {
		return new RoleHolder();
	}

	/**
	 * Create an instance of {@link GetGroupRoles }
	 * 
	 */
	public GetGroupRoles createGetGroupRoles() {
		return new GetGroupRoles();
	}

	/**
	 * Create an instance of {@link GroupIdentifier }
	 * 
	 */
	public GroupIdentifier createGroupIdentifier() {
		return new GroupIdentifier();
	}

	/**
	 * Create an instance of {@link ProjectIdentifier }
	 * 
	 */
	public ProjectIdentifier createProjectIdentifier() {
		return new ProjectIdentifier();
	}

	/**
	 * Create an instance of {@link GetTypePrivilegesResponse }
	 * 
	 */
	public GetTypePrivilegesResponse createGetTypePrivilegesResponse() {
		return new GetTypePrivilegesResponse();
	}

	/**
	 * Create an instance of {@link GetGroupRolesResponse }
	 * 
	 */
	public GetGroupRolesResponse createGetGroupRolesResponse() {
		return new GetGroupRolesResponse();
	}

	/**
	 * Create an instance of {@link GetGroups }
	 * 
	 */
	public GetGroups createGetGroups() {
		return new GetGroups();
	}

	/**
	 * Create an instance of {@link MultipleOptions }
	 * 
	 */
	public MultipleOptions createMultipleOptions() {
		return new MultipleOptions();
	}

	/**
	 * Create an instance of {@link CreateProject }
	 * 
	 */
	public CreateProject createCreateProject() {
		return new CreateProject();
	}

	/**
	 * Create an instance of {@link WorkflowIdentifier }
	 * 
	 */
	public WorkflowIdentifier createWorkflowIdentifier() {
		return new WorkflowIdentifier();
	}

	/**
	 * Create an instance of {@link DeleteProcessApp }
	 * 
	 */
	public DeleteProcessApp createDeleteProcessApp() {
		return new DeleteProcessApp();
	}

	/**
	 * Create an instance of {@link CreateGroupsResponse }
	 * 
	 */
	public CreateGroupsResponse createCreateGroupsResponse() {
		return new CreateGroupsResponse();
	}

	/**
	 * Create an instance of {@link GroupHolder }
	 * 
	 */
	public GroupHolder createGroupHolder() {
		return new GroupHolder();
	}

	/**
	 * Create an instance of {@link UpdateGroupsResponse }
	 * 
	 */
	public UpdateGroupsResponse createUpdateGroupsResponse() {
		return new UpdateGroupsResponse();
	}

	/**
	 * Create an instance of {@link SetGroupPrivileges }
	 * 
	 */
	public SetGroupPrivileges createSetGroupPrivileges() {
		return new SetGroupPrivileges();
	}

	/**
	 * Create an instance of {@link GetGroupPrivileges }
	 * 
	 */
	public GetGroupPrivileges createGetGroupPrivileges() {
		return new GetGroupPrivileges();
	}

	/**
	 * Create an instance of {@link LogoutResponse }
	 * 
	 */
	public LogoutResponse createLogoutResponse() {
		return new LogoutResponse();
	}

	/**
	 * Create an instance of {@link SetGroupPrivilegesResponse }
	 * 
	 */
	public SetGroupPrivilegesResponse createSetGroupPrivilegesResponse() {
		return new SetGroupPrivilegesResponse();
	}

	/**
	 * Create an instance of {@link PrivilegeHolder }
	 * 
	 */
	public PrivilegeHolder createPrivilegeHolder() {
		return new PrivilegeHolder();
	}

	/**
	 * Create an instance of {@link GetVersion }
	 * 
	 */
	public GetVersion createGetVersion() {
		return new GetVersion();
	}

	/**
	 * Create an instance of {@link IsUserValid }
	 * 
	 */
	public IsUserValid createIsUserValid() {
		return new IsUserValid();
	}

	/**
	 * Create an instance of {@link HasUserPrivilege }
	 * 
	 */
	public HasUserPrivilege createHasUserPrivilege() {
		return new HasUserPrivilege();
	}

	/**
	 * Create an instance of {@link HasGroupPrivilege }
	 * 
	 */
	public HasGroupPrivilege createHasGroupPrivilege() {
		return new HasGroupPrivilege();
	}

	/**
	 * Create an instance of {@link HasUserRoleResponse }
	 * 
	 */
	public HasUserRoleResponse createHasUserRoleResponse() {
		return new HasUserRoleResponse();
	}

	/**
	 * Create an instance of {@link GetPrivilegeTypes }
	 * 
	 */
	public GetPrivilegeTypes createGetPrivilegeTypes() {
		return new GetPrivilegeTypes();
	}

	/**
	 * Create an instance of {@link UpdateGroups }
	 * 
	 */
	public UpdateGroups createUpdateGroups() {
		return new UpdateGroups();
	}

	/**
	 * Create an instance of {@link GroupInfo }
	 * 
	 */
	public GroupInfo createGroupInfo() {
		return new GroupInfo();
	}

	/**
	 * Create an instance of {@link GetGroupPrivilegesResponse }
	 * 
	 */
	public GetGroupPrivilegesResponse createGetGroupPrivilegesResponse() {
		return new GetGroupPrivilegesResponse();
	}

	/**
	 * Create an instance of {@link Privilege }
	 * 
	 */
	public Privilege createPrivilege() {
		return new Privilege();
	}

	/**
	 * Create an instance of {@link HasGroupRole }
	 * 
	 */
	public HasGroupRole createHasGroupRole() {
		return new HasGroupRole();
	}

	/**
	 * Create an instance of {@link RoleIdentifier }
	 * 
	 */
	public RoleIdentifier createRoleIdentifier() {
		return new RoleIdentifier();
	}

	/**
	 * Create an instance of {@link DeleteProcessAppResponse }
	 * 
	 */
	public DeleteProcessAppResponse createDeleteProcessAppResponse() {
		return new DeleteProcessAppResponse();
	}

	/**
	 * Create an instance of {@link GetGroupsResponse }
	 * 
	 */
	public GetGroupsResponse createGetGroupsResponse() {
		return new GetGroupsResponse();
	}

	/**
	 * Create an instance of {@link SetGroupRolesResponse }
	 * 
	 */
	public SetGroupRolesResponse createSetGroupRolesResponse() {
		return new SetGroupRolesResponse();
	}

	/**
	 * Create an instance of {@link GetUserPrivileges }
	 * 
	 */
	public GetUserPrivileges createGetUserPrivileges() {
		return new GetUserPrivileges();
	}

	/**
	 * Create an instance of {@link HasUserPrivilegeResponse }
	 * 
	 */
	public HasUserPrivilegeResponse createHasUserPrivilegeResponse() {
		return new HasUserPrivilegeResponse();
	}

	/**
	 * Create an instance of {@link SetUserRoles }
	 * 
	 */
	public SetUserRoles createSetUserRoles() {
		return new SetUserRoles();
	}

	/**
	 * Create an instance of {@link RoleInfo }
	 * 
	 */
	public RoleInfo createRoleInfo() {
		return new RoleInfo();
	}

	/**
	 * Create an instance of {@link GetPrivilegeTypesResponse }
	 * 
	 */
	public GetPrivilegeTypesResponse createGetPrivilegeTypesResponse() {
		return new GetPrivilegeTypesResponse();
	}

	/**
	 * Create an instance of {@link CreateUsers }
	 * 
	 */
	public CreateUsers createCreateUsers() {
		return new CreateUsers();
	}

	/**
	 * Create an instance of {@link UserInfo }
	 * 
	 */
	public UserInfo createUserInfo() {
		return new UserInfo();
	}

	/**
	 * Create an instance of {@link UserResponseOptions }
	 * 
	 */
	public UserResponseOptions createUserResponseOptions() {
		return new UserResponseOptions();
	}

	/**
	 * Create an instance of {@link SetUserPrivilegesResponse }
	 * 
	 */
	public SetUserPrivilegesResponse createSetUserPrivilegesResponse() {
		return new SetUserPrivilegesResponse();
	}

	/**
	 * Create an instance of {@link GetTypePrivileges }
	 * 
	 */
	public GetTypePrivileges createGetTypePrivileges() {
		return new GetTypePrivileges();
	}

	/**
	 * Create an instance of {@link UpdateUsers }
	 * 
	 */
	public UpdateUsers createUpdateUsers() {
		return new UpdateUsers();
	}

	/**
	 * Create an instance of {@link SetGroupRoles }
	 * 
	 */
	public SetGroupRoles createSetGroupRoles() {
		return new SetGroupRoles();
	}

	/**
	 * Create an instance of {@link GetUserPrivilegesResponse }
	 * 
	 */
	public GetUserPrivilegesResponse createGetUserPrivilegesResponse() {
		return new GetUserPrivilegesResponse();
	}

	/**
	 * Create an instance of {@link GetUserRoles }
	 * 
	 */
	public GetUserRoles createGetUserRoles() {
		return new GetUserRoles();
	}

	/**
	 * Create an instance of {@link IsUserValidResponse }
	 * 
	 */
	public IsUserValidResponse createIsUserValidResponse() {
		return new IsUserValidResponse();
	}

	/**
	 * Create an instance of {@link HasGroupRoleResponse }
	 * 
	 */
	public HasGroupRoleResponse createHasGroupRoleResponse() {
		return new HasGroupRoleResponse();
	}

	/**
	 * Create an instance of {@link CreateGroups }
	 * 
	 */
	public CreateGroups createCreateGroups() {
		return new CreateGroups();
	}

	/**
	 * Create an instance of {@link CreateUsersResponse }
	 * 
	 */
	public CreateUsersResponse createCreateUsersResponse() {
		return new CreateUsersResponse();
	}

	/**
	 * Create an instance of {@link NewUser }
	 * 
	 */
	public NewUser createNewUser() {
		return new NewUser();
	}

	/**
	 * Create an instance of {@link GetUsers }
	 * 
	 */
	public GetUsers createGetUsers() {
		return new GetUsers();
	}

	/**
	 * Create an instance of {@link HasUserRole }
	 * 
	 */
	public HasUserRole createHasUserRole() {
		return new HasUserRole();
	}

	/**
	 * Create an instance of {@link SetUserRolesResponse }
	 * 
	 */
	public SetUserRolesResponse createSetUserRolesResponse() {
		return new SetUserRolesResponse();
	}

	/**
	 * Create an instance of {@link GetVersionResponse }
	 * 
	 */
	public GetVersionResponse createGetVersionResponse() {
		return new GetVersionResponse();
	}

	/**
	 * Create an instance of {@link HasGroupPrivilegeResponse }
	 * 
	 */
	public HasGroupPrivilegeResponse createHasGroupPrivilegeResponse() {
		return new HasGroupPrivilegeResponse();
	}

	/**
	 * Create an instance of {@link ResponseItemOptions }
	 * 
	 */
	public ResponseItemOptions createResponseItemOptions() {
		return new ResponseItemOptions();
	}

	/**
	 * Create an instance of {@link UserSolutionData }
	 * 
	 */
	public UserSolutionData createUserSolutionData() {
		return new UserSolutionData();
	}

	/**
	 * Create an instance of {@link FieldValue }
	 * 
	 */
	public FieldValue createFieldValue() {
		return new FieldValue();
	}

	/**
	 * Create an instance of {@link TransitionIdentifier }
	 * 
	 */
	public TransitionIdentifier createTransitionIdentifier() {
		return new TransitionIdentifier();
	}

	/**
	 * Create an instance of {@link FileAttachmentContents }
	 * 
	 */
	public FileAttachmentContents createFileAttachmentContents() {
		return new FileAttachmentContents();
	}

	/**
	 * Create an instance of {@link Identifier }
	 * 
	 */
	public Identifier createIdentifier() {
		return new Identifier();
	}

	/**
	 * Create an instance of {@link StateIdentifier }
	 * 
	 */
	public StateIdentifier createStateIdentifier() {
		return new StateIdentifier();
	}

	/**
	 * Create an instance of {@link TableIdentifier }
	 * 
	 */
	public TableIdentifier createTableIdentifier() {
		return new TableIdentifier();
	}

	/**
	 * Create an instance of {@link FieldIdentifier }
	 * 
	 */
	public FieldIdentifier createFieldIdentifier() {
		return new FieldIdentifier();
	}

	/**
	 * Create an instance of {@link MultipleResponseItemOptions }
	 * 
	 */
	public MultipleResponseItemOptions createMultipleResponseItemOptions() {
		return new MultipleResponseItemOptions();
	}

	/**
	 * Create an instance of {@link FileAttachment }
	 * 
	 */
	public FileAttachment createFileAttachment() {
		return new FileAttachment();
	}

	/**
	 * Create an instance of {@link UserSingleResponseOptions }
	 * 
	 */
	public UserSingleResponseOptions createUserSingleResponseOptions() {
		return new UserSingleResponseOptions();
	}

	/**
	 * Create an instance of {@link ItemIdentifier }
	 * 
	 */
	public ItemIdentifier createItemIdentifier() {
		return new ItemIdentifier();
	}

	/**
	 * Create an instance of {@link ContactIdentifier }
	 * 
	 */
	public ContactIdentifier createContactIdentifier() {
		return new ContactIdentifier();
	}

	/**
	 * Create an instance of {@link ApplicationIdentifier }
	 * 
	 */
	public ApplicationIdentifier createApplicationIdentifier() {
		return new ApplicationIdentifier();
	}

	/**
	 * Create an instance of {@link ReportIdentifier }
	 * 
	 */
	public ReportIdentifier createReportIdentifier() {
		return new ReportIdentifier();
	}

	/**
	 * Create an instance of {@link ExtendedData }
	 * 
	 */
	public ExtendedData createExtendedData() {
		return new ExtendedData();
	}

	/**
	 * Create an instance of {@link Status }
	 * 
	 */
	public Status createStatus() {
		return new Status();
	}

	/**
	 * Create an instance of {@link ExtraValue }
	 * 
	 */
	public ExtraValue createExtraValue() {
		return new ExtraValue();
	}

	/**
	 * Create an instance of {@link FileBufferBase64 }
	 * 
	 */
	public FileBufferBase64 createFileBufferBase64() {
		return new FileBufferBase64();
	}

	/**
	 * Create an instance of {@link SolutionIdentifier }
	 * 
	 */
	public SolutionIdentifier createSolutionIdentifier() {
		return new SolutionIdentifier();
	}

	/**
	 * Create an instance of {@link PrivilegeIdentifier }
	 * 
	 */
	public PrivilegeIdentifier createPrivilegeIdentifier() {
		return new PrivilegeIdentifier();
	}

	/**
	 * Create an instance of {@link FileContents }
	 * 
	 */
	public FileContents createFileContents() {
		return new FileContents();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "AEWebservicesFault")
	public JAXBElement<String> createAEWebservicesFault(String value) {
		// A null scope marks a global element, matched wherever it appears rather than only inside
		// one class. It is the only such element here. The value is a plain String.
		return new JAXBElement<String>(_AEWebservicesFault_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "objectUUID", scope = Privilege.class)
	public JAXBElement<String> createPrivilegeObjectUUID(String value) {
		// Each scoped element passes the enclosing class as the third argument, and that class
		// must equal the scope in the annotation. JAXB looks up a declaration by element name plus
		// enclosing class. That is what lets one local name map to different Java types in
		// different classes. Passing null as the value is accepted, and the resulting JAXBElement
		// reports isNil() as true.
		return new JAXBElement<String>(_PrivilegeObjectUUID_QNAME,
				String.class, Privilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "type", scope = Privilege.class)
	public JAXBElement<String> createPrivilegeType(String value) {
		return new JAXBElement<String>(_PrivilegeType_QNAME, String.class,
				Privilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = Privilege.class)
	public JAXBElement<ExtendedData> createPrivilegeExtendedData(
			ExtendedData value) {
		// The ExtendedData value is wrapped without inspection or copying here. Null is allowed
		// and yields a nil element.
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, Privilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "name", scope = Privilege.class)
	public JAXBElement<String> createPrivilegeName(String value) {
		return new JAXBElement<String>(_PrivilegeName_QNAME, String.class,
				Privilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = DeleteProcessApp.class)
	public JAXBElement<Options> createDeleteProcessAppOptions(Options value) {
		// The declared type Options must match the field type in DeleteProcessApp. For the same
		// options name, CreateGroups expects MultipleOptions and CreateUsers expects
		// UserResponseOptions.
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, DeleteProcessApp.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = DeleteProcessApp.class)
	public JAXBElement<Auth> createDeleteProcessAppAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				DeleteProcessApp.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "processAppName", scope = DeleteProcessApp.class)
	public JAXBElement<String> createDeleteProcessAppProcessAppName(String value) {
		return new JAXBElement<String>(_DeleteProcessAppProcessAppName_QNAME,
				String.class, DeleteProcessApp.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = SetGroupRoles.class)
	public JAXBElement<Auth> createSetGroupRolesAuth(Auth value) {
		// This reuses the DeleteProcessApp auth constant on purpose: the element name is the same,
		// and only the scope class differs.
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				SetGroupRoles.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = CreateProject.class)
	public JAXBElement<Options> createCreateProjectOptions(Options value) {
		// Same options name and Options type as DeleteProcessApp. Only the scope differs.
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, CreateProject.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = CreateProject.class)
	public JAXBElement<Auth> createCreateProjectAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				CreateProject.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link WorkflowIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "workflow", scope = CreateProject.class)
	public JAXBElement<WorkflowIdentifier> createCreateProjectWorkflow(
			WorkflowIdentifier value) {
		// The workflow constant is shared with ProjectGeneralData. Keep the declared type
		// WorkflowIdentifier in both places, or the two classes will disagree on how the element
		// is read.
		return new JAXBElement<WorkflowIdentifier>(
				_CreateProjectWorkflow_QNAME, WorkflowIdentifier.class,
				CreateProject.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "description", scope = CreateProject.class)
	public JAXBElement<String> createCreateProjectDescription(String value) {
		return new JAXBElement<String>(_CreateProjectDescription_QNAME,
				String.class, CreateProject.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "altName", scope = CreateProject.class)
	public JAXBElement<String> createCreateProjectAltName(String value) {
		return new JAXBElement<String>(_CreateProjectAltName_QNAME,
				String.class, CreateProject.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "value", scope = ExtraValue.class)
	public JAXBElement<String> createExtraValueValue(String value) {
		return new JAXBElement<String>(_ExtraValueValue_QNAME, String.class,
				ExtraValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "name", scope = ExtraValue.class)
	public JAXBElement<String> createExtraValueName(String value) {
		// This reuses the Privilege name constant. The resulting element is name in the service
		// namespace, scoped to ExtraValue.
		return new JAXBElement<String>(_PrivilegeName_QNAME, String.class,
				ExtraValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link GroupIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "templateGroup", scope = CreateGroups.class)
	public JAXBElement<GroupIdentifier> createCreateGroupsTemplateGroup(
			GroupIdentifier value) {
		return new JAXBElement<GroupIdentifier>(_CreateGroupsTemplateGroup_QNAME,
				GroupIdentifier.class, CreateGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link MultipleOptions }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = CreateGroups.class)
	public JAXBElement<MultipleOptions> createCreateGroupsOptions(
			MultipleOptions value) {
		// Here options is declared as MultipleOptions, not Options. Copying the neighbouring
		// Options variant would bind the wrong type for CreateGroups.
		return new JAXBElement<MultipleOptions>(_DeleteProcessAppOptions_QNAME,
				MultipleOptions.class, CreateGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = CreateGroups.class)
	public JAXBElement<Auth> createCreateGroupsAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				CreateGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "temporaryPassword", scope = NewUser.class)
	public JAXBElement<String> createNewUserTemporaryPassword(String value) {
		return new JAXBElement<String>(_NewUserTemporaryPassword_QNAME,
				String.class, NewUser.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = NewUser.class)
	public JAXBElement<ExtendedData> createNewUserExtendedData(ExtendedData value) {
		// The shared extendedData constant is used again. The scope NewUser keeps this declaration
		// separate from the other twelve users of the same name.
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, NewUser.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserHolder }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "userHolder", scope = NewUser.class)
	public JAXBElement<UserHolder> createNewUserUserHolder(UserHolder value) {
		// A NewUser wraps a UserHolder, which in turn wraps a UserInfo under the user name. The
		// nesting depth is fixed by these declarations.
		return new JAXBElement<UserHolder>(_NewUserUserHolder_QNAME,
				UserHolder.class, NewUser.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = GetGroupPrivileges.class)
	public JAXBElement<Options> createGetGroupPrivilegesOptions(Options value) {
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, GetGroupPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetGroupPrivileges.class)
	public JAXBElement<Auth> createGetGroupPrivilegesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetGroupPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "privilegeType", scope = GetGroupPrivileges.class)
	public JAXBElement<String> createGetGroupPrivilegesPrivilegeType(
			String value) {
		// Same privilegeType name as GetUserPrivileges. Both carry a String.
		return new JAXBElement<String>(_GetGroupPrivilegesPrivilegeType_QNAME,
				String.class, GetGroupPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "objectId", scope = GetGroupPrivileges.class)
	public JAXBElement<String> createGetGroupPrivilegesObjectId(String value) {
		return new JAXBElement<String>(_GetGroupPrivilegesObjectId_QNAME,
				String.class, GetGroupPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "specifiedSections", scope = UserSingleResponseOptions.class)
	public JAXBElement<String> createUserSingleResponseOptionsSpecifiedSections(
			String value) {
		// The constant is shared with ResponseItemOptions. The value is a String, and nothing here
		// checks or parses its contents.
		return new JAXBElement<String>(
				_UserSingleResponseOptionsSpecifiedSections_QNAME,
				String.class, UserSingleResponseOptions.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ReportIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "homeReport", scope = UserSolutionData.class)
	public JAXBElement<ReportIdentifier> createUserSolutionDataHomeReport(
			ReportIdentifier value) {
		return new JAXBElement<ReportIdentifier>(_UserSolutionDataHomeReport_QNAME,
				ReportIdentifier.class, UserSolutionData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SolutionIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "solution", scope = UserSolutionData.class)
	public JAXBElement<SolutionIdentifier> createUserSolutionDataSolution(
			SolutionIdentifier value) {
		return new JAXBElement<SolutionIdentifier>(_UserSolutionDataSolution_QNAME,
				SolutionIdentifier.class, UserSolutionData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = UserSolutionData.class)
	public JAXBElement<ExtendedData> createUserSolutionDataExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, UserSolutionData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "searchByName", scope = GetGroups.class)
	public JAXBElement<String> createGetGroupsSearchByName(String value) {
		return new JAXBElement<String>(_GetGroupsSearchByName_QNAME,
				String.class, GetGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link MultipleOptions }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = GetGroups.class)
	public JAXBElement<MultipleOptions> createGetGroupsOptions(
			MultipleOptions value) {
		// Like CreateGroups, GetGroups declares options as MultipleOptions.
		return new JAXBElement<MultipleOptions>(_DeleteProcessAppOptions_QNAME,
				MultipleOptions.class, GetGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetGroups.class)
	public JAXBElement<Auth> createGetGroupsAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = SetUserRoles.class)
	public JAXBElement<Auth> createSetUserRolesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				SetUserRoles.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "issueId", scope = ItemIdentifier.class)
	public JAXBElement<String> createItemIdentifierIssueId(String value) {
		return new JAXBElement<String>(_ItemIdentifierIssueId_QNAME,
				String.class, ItemIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "tableIdItemId", scope = ItemIdentifier.class)
	public JAXBElement<String> createItemIdentifierTableIdItemId(String value) {
		return new JAXBElement<String>(_ItemIdentifierTableIdItemId_QNAME,
				String.class, ItemIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = HasGroupRole.class)
	public JAXBElement<Auth> createHasGroupRoleAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				HasGroupRole.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetTypePrivileges.class)
	public JAXBElement<Auth> createGetTypePrivilegesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetTypePrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = HasUserPrivilege.class)
	public JAXBElement<Options> createHasUserPrivilegeOptions(Options value) {
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, HasUserPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = HasUserPrivilege.class)
	public JAXBElement<Auth> createHasUserPrivilegeAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				HasUserPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "user", scope = HasUserPrivilege.class)
	public JAXBElement<UserIdentifier> createHasUserPrivilegeUser(
			UserIdentifier value) {
		// This is the identifier form of user. UserHolder uses the same name for a full UserInfo.
		return new JAXBElement<UserIdentifier>(_HasUserPrivilegeUser_QNAME,
				UserIdentifier.class, HasUserPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "privilegeName", scope = HasUserPrivilege.class)
	public JAXBElement<String> createHasUserPrivilegePrivilegeName(String value) {
		return new JAXBElement<String>(_HasUserPrivilegePrivilegeName_QNAME,
				String.class, HasUserPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "objectId", scope = HasUserPrivilege.class)
	public JAXBElement<String> createHasUserPrivilegeObjectId(String value) {
		// objectId is a String here. Only PrivilegeInfo declares it as an Identifier.
		return new JAXBElement<String>(_GetGroupPrivilegesObjectId_QNAME,
				String.class, HasUserPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = IsUserValid.class)
	public JAXBElement<Options> createIsUserValidOptions(Options value) {
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, IsUserValid.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = IsUserValid.class)
	public JAXBElement<Auth> createIsUserValidAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				IsUserValid.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "user", scope = IsUserValid.class)
	public JAXBElement<UserIdentifier> createIsUserValidUser(UserIdentifier value) {
		// The user name is bound to UserIdentifier under IsUserValid, matching HasUserPrivilege
		// and GetUserPrivileges.
		return new JAXBElement<UserIdentifier>(_HasUserPrivilegeUser_QNAME,
				UserIdentifier.class, IsUserValid.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "uuid", scope = Identifier.class)
	public JAXBElement<String> createIdentifierUuid(String value) {
		return new JAXBElement<String>(_IdentifierUuid_QNAME, String.class,
				Identifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "displayName", scope = Identifier.class)
	public JAXBElement<String> createIdentifierDisplayName(String value) {
		return new JAXBElement<String>(_IdentifierDisplayName_QNAME,
				String.class, Identifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "dbName", scope = FieldIdentifier.class)
	public JAXBElement<String> createFieldIdentifierDbName(String value) {
		return new JAXBElement<String>(_FieldIdentifierDbName_QNAME,
				String.class, FieldIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "fullyQualifiedName", scope = ProjectIdentifier.class)
	public JAXBElement<String> createProjectIdentifierFullyQualifiedName(
			String value) {
		return new JAXBElement<String>(_ProjectIdentifierFullyQualifiedName_QNAME,
				String.class, ProjectIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "internalName", scope = ProjectIdentifier.class)
	public JAXBElement<String> createProjectIdentifierInternalName(String value) {
		return new JAXBElement<String>(_ProjectIdentifierInternalName_QNAME,
				String.class, ProjectIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = SetGroupPrivileges.class)
	public JAXBElement<Auth> createSetGroupPrivilegesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				SetGroupPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link FileBufferBase64 }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "contentsBase64", scope = FileAttachmentContents.class)
	public JAXBElement<FileBufferBase64> createFileAttachmentContentsContentsBase64(
			FileBufferBase64 value) {
		// The FileBufferBase64 object is wrapped as given. The Base64 handling, if any, belongs to
		// that class and the marshaller, not to this factory.
		return new JAXBElement<FileBufferBase64>(_FileAttachmentContentsContentsBase64_QNAME,
				FileBufferBase64.class, FileAttachmentContents.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = GetUserPrivileges.class)
	public JAXBElement<Options> createGetUserPrivilegesOptions(Options value) {
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, GetUserPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetUserPrivileges.class)
	public JAXBElement<Auth> createGetUserPrivilegesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetUserPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "user", scope = GetUserPrivileges.class)
	public JAXBElement<UserIdentifier> createGetUserPrivilegesUser(
			UserIdentifier value) {
		return new JAXBElement<UserIdentifier>(_HasUserPrivilegeUser_QNAME,
				UserIdentifier.class, GetUserPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "privilegeType", scope = GetUserPrivileges.class)
	public JAXBElement<String> createGetUserPrivilegesPrivilegeType(String value) {
		return new JAXBElement<String>(_GetGroupPrivilegesPrivilegeType_QNAME,
				String.class, GetUserPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "objectId", scope = GetUserPrivileges.class)
	public JAXBElement<String> createGetUserPrivilegesObjectId(String value) {
		return new JAXBElement<String>(_GetGroupPrivilegesObjectId_QNAME,
				String.class, GetUserPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserInfo }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "user", scope = UserHolder.class)
	public JAXBElement<UserInfo> createUserHolderUser(UserInfo value) {
		// Under UserHolder, user is declared as UserInfo, not UserIdentifier. The scope argument
		// UserHolder.class is what makes JAXB pick this declaration over the other three user
		// declarations.
		return new JAXBElement<UserInfo>(_HasUserPrivilegeUser_QNAME,
				UserInfo.class, UserHolder.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = UserHolder.class)
	public JAXBElement<ExtendedData> createUserHolderExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, UserHolder.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = CreateUsers.class)
	public JAXBElement<UserResponseOptions> createCreateUsersOptions(
			UserResponseOptions value) {
		// For CreateUsers, options is declared as UserResponseOptions, not Options or
		// MultipleOptions.
		return new JAXBElement<UserResponseOptions>(_DeleteProcessAppOptions_QNAME,
				UserResponseOptions.class, CreateUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = CreateUsers.class)
	public JAXBElement<Auth> createCreateUsersAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				CreateUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "templateUser", scope = CreateUsers.class)
	public JAXBElement<UserIdentifier> createCreateUsersTemplateUser(
			UserIdentifier value) {
		// templateUser is used only by CreateUsers and is typed UserIdentifier.
		return new JAXBElement<UserIdentifier>(_CreateUsersTemplateUser_QNAME,
				UserIdentifier.class, CreateUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "dbName", scope = TableIdentifier.class)
	public JAXBElement<String> createTableIdentifierDbName(String value) {
		// dbName is reused from FieldIdentifier with the same String type. Only the scope changes.
		return new JAXBElement<String>(_FieldIdentifierDbName_QNAME,
				String.class, TableIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetGroupRoles.class)
	public JAXBElement<Auth> createGetGroupRolesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetGroupRoles.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "project", scope = GetGroupRoles.class)
	public JAXBElement<ProjectIdentifier> createGetGroupRolesProject(
			ProjectIdentifier value) {
		// The project constant is shared with GetUserRoles and ProjectGeneralData, all typed
		// ProjectIdentifier.
		return new JAXBElement<ProjectIdentifier>(_GetGroupRolesProject_QNAME,
				ProjectIdentifier.class, GetGroupRoles.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "projectId", scope = PrivilegeInfo.class)
	public JAXBElement<ProjectIdentifier> createPrivilegeInfoProjectId(
			ProjectIdentifier value) {
		// projectId is a different name from project, even though both carry a ProjectIdentifier.
		return new JAXBElement<ProjectIdentifier>(_PrivilegeInfoProjectId_QNAME,
				ProjectIdentifier.class, PrivilegeInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = PrivilegeInfo.class)
	public JAXBElement<ExtendedData> createPrivilegeInfoExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, PrivilegeInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Identifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "objectId", scope = PrivilegeInfo.class)
	public JAXBElement<Identifier> createPrivilegeInfoObjectId(Identifier value) {
		// Under PrivilegeInfo, objectId is an Identifier. The four request classes use the same
		// QName for a String, and they are kept apart only by the PrivilegeInfo scope.
		return new JAXBElement<Identifier>(_GetGroupPrivilegesObjectId_QNAME,
				Identifier.class, PrivilegeInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = HasUserRole.class)
	public JAXBElement<Auth> createHasUserRoleAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				HasUserRole.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "return", scope = GetVersionResponse.class)
	public JAXBElement<String> createGetVersionResponseReturn(String value) {
		// Under GetVersionResponse, return is a String. CreateProjectResponse uses the same name
		// for ProjectGeneralData.
		return new JAXBElement<String>(_GetVersionResponseReturn_QNAME,
				String.class, GetVersionResponse.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetPrivilegeTypes.class)
	public JAXBElement<Auth> createGetPrivilegeTypesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetPrivilegeTypes.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "hostname", scope = Auth.class)
	public JAXBElement<String> createAuthHostname(String value) {
		return new JAXBElement<String>(_AuthHostname_QNAME, String.class,
				Auth.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "password", scope = Auth.class)
	public JAXBElement<String> createAuthPassword(String value) {
		// The password String is placed into the element as given. No encoding or masking happens
		// in this factory.
		return new JAXBElement<String>(_AuthPassword_QNAME, String.class,
				Auth.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = Auth.class)
	public JAXBElement<ExtendedData> createAuthExtendedData(ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, Auth.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "userId", scope = Auth.class)
	public JAXBElement<String> createAuthUserId(String value) {
		return new JAXBElement<String>(_AuthUserId_QNAME, String.class,
				Auth.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "loginAsUserId", scope = Auth.class)
	public JAXBElement<String> createAuthLoginAsUserId(String value) {
		// loginAsUserId is a separate element from userId within Auth. Each has its own constant.
		return new JAXBElement<String>(_AuthLoginAsUserId_QNAME, String.class,
				Auth.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "tabName", scope = SolutionIdentifier.class)
	public JAXBElement<String> createSolutionIdentifierTabName(String value) {
		return new JAXBElement<String>(_SolutionIdentifierTabName_QNAME,
				String.class, SolutionIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "uniqueName", scope = SolutionIdentifier.class)
	public JAXBElement<String> createSolutionIdentifierUniqueName(String value) {
		return new JAXBElement<String>(_SolutionIdentifierUniqueName_QNAME,
				String.class, SolutionIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetUserRoles.class)
	public JAXBElement<Auth> createGetUserRolesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetUserRoles.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "project", scope = GetUserRoles.class)
	public JAXBElement<ProjectIdentifier> createGetUserRolesProject(
			ProjectIdentifier value) {
		// The same project name and ProjectIdentifier type as GetGroupRoles, scoped to
		// GetUserRoles.
		return new JAXBElement<ProjectIdentifier>(_GetGroupRolesProject_QNAME,
				ProjectIdentifier.class, GetUserRoles.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = Logout.class)
	public JAXBElement<Options> createLogoutOptions(Options value) {
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, Logout.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = Logout.class)
	public JAXBElement<Auth> createLogoutAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				Logout.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Options }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = HasGroupPrivilege.class)
	public JAXBElement<Options> createHasGroupPrivilegeOptions(Options value) {
		return new JAXBElement<Options>(_DeleteProcessAppOptions_QNAME,
				Options.class, HasGroupPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = HasGroupPrivilege.class)
	public JAXBElement<Auth> createHasGroupPrivilegeAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				HasGroupPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "objectId", scope = HasGroupPrivilege.class)
	public JAXBElement<String> createHasGroupPrivilegeObjectId(String value) {
		return new JAXBElement<String>(_GetGroupPrivilegesObjectId_QNAME,
				String.class, HasGroupPrivilege.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = SetUserPrivileges.class)
	public JAXBElement<Auth> createSetUserPrivilegesAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				SetUserPrivileges.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = UpdateUsers.class)
	public JAXBElement<UserResponseOptions> createUpdateUsersOptions(
			UserResponseOptions value) {
		// UpdateUsers also declares options as UserResponseOptions, matching CreateUsers and
		// GetUsers.
		return new JAXBElement<UserResponseOptions>(_DeleteProcessAppOptions_QNAME,
				UserResponseOptions.class, UpdateUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = UpdateUsers.class)
	public JAXBElement<Auth> createUpdateUsersAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				UpdateUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "fileName", scope = FileAttachment.class)
	public JAXBElement<String> createFileAttachmentFileName(String value) {
		return new JAXBElement<String>(_FileAttachmentFileName_QNAME,
				String.class, FileAttachment.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "url", scope = FileAttachment.class)
	public JAXBElement<String> createFileAttachmentUrl(String value) {
		return new JAXBElement<String>(_FileAttachmentUrl_QNAME, String.class,
				FileAttachment.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = FileAttachment.class)
	public JAXBElement<ExtendedData> createFileAttachmentExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, FileAttachment.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "name", scope = FileAttachment.class)
	public JAXBElement<String> createFileAttachmentName(String value) {
		// The third use of the shared name constant, after Privilege and ExtraValue.
		return new JAXBElement<String>(_PrivilegeName_QNAME, String.class,
				FileAttachment.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = GroupInfo.class)
	public JAXBElement<ExtendedData> createGroupInfoExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, GroupInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link GroupIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "id", scope = GroupInfo.class)
	public JAXBElement<GroupIdentifier> createGroupInfoId(GroupIdentifier value) {
		// Under GroupInfo, id is a GroupIdentifier. UserInfo reuses this constant for a
		// UserIdentifier.
		return new JAXBElement<GroupIdentifier>(_GroupInfoId_QNAME,
				GroupIdentifier.class, GroupInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "memo", scope = GroupInfo.class)
	public JAXBElement<String> createGroupInfoMemo(String value) {
		return new JAXBElement<String>(_GroupInfoMemo_QNAME, String.class,
				GroupInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "searchByName", scope = GetUsers.class)
	public JAXBElement<String> createGetUsersSearchByName(String value) {
		// searchByName is reused from GetGroups with the same String type.
		return new JAXBElement<String>(_GetGroupsSearchByName_QNAME,
				String.class, GetUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserResponseOptions }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = GetUsers.class)
	public JAXBElement<UserResponseOptions> createGetUsersOptions(
			UserResponseOptions value) {
		// GetUsers declares options as UserResponseOptions, unlike GetGroups, which uses
		// MultipleOptions.
		return new JAXBElement<UserResponseOptions>(_DeleteProcessAppOptions_QNAME,
				UserResponseOptions.class, GetUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = GetUsers.class)
	public JAXBElement<Auth> createGetUsersAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				GetUsers.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link MultipleOptions }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "options", scope = UpdateGroups.class)
	public JAXBElement<MultipleOptions> createUpdateGroupsOptions(
			MultipleOptions value) {
		return new JAXBElement<MultipleOptions>(_DeleteProcessAppOptions_QNAME,
				MultipleOptions.class, UpdateGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Auth }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "auth", scope = UpdateGroups.class)
	public JAXBElement<Auth> createUpdateGroupsAuth(Auth value) {
		return new JAXBElement<Auth>(_DeleteProcessAppAuth_QNAME, Auth.class,
				UpdateGroups.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SolutionIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "preferredSolution", scope = UserInfo.class)
	public JAXBElement<SolutionIdentifier> createUserInfoPreferredSolution(
			SolutionIdentifier value) {
		// preferredSolution is a SolutionIdentifier, not a String. It is unrelated to the solution
		// element of UserSolutionData, apart from sharing the value type.
		return new JAXBElement<SolutionIdentifier>(_UserInfoPreferredSolution_QNAME,
				SolutionIdentifier.class, UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "emailCC", scope = UserInfo.class)
	public JAXBElement<String> createUserInfoEmailCC(String value) {
		return new JAXBElement<String>(_UserInfoEmailCC_QNAME, String.class,
				UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ContactIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "contact", scope = UserInfo.class)
	public JAXBElement<ContactIdentifier> createUserInfoContact(
			ContactIdentifier value) {
		return new JAXBElement<ContactIdentifier>(_UserInfoContact_QNAME,
				ContactIdentifier.class, UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "namespaceName", scope = UserInfo.class)
	public JAXBElement<String> createUserInfoNamespaceName(String value) {
		return new JAXBElement<String>(_UserInfoNamespaceName_QNAME,
				String.class, UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "timezone", scope = UserInfo.class)
	public JAXBElement<String> createUserInfoTimezone(String value) {
		return new JAXBElement<String>(_UserInfoTimezone_QNAME, String.class,
				UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = UserInfo.class)
	public JAXBElement<ExtendedData> createUserInfoExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link UserIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "id", scope = UserInfo.class)
	public JAXBElement<UserIdentifier> createUserInfoId(UserIdentifier value) {
		// Under UserInfo, id is a UserIdentifier. The GroupInfo constant is reused, and the scope
		// decides which declaration JAXB applies.
		return new JAXBElement<UserIdentifier>(_GroupInfoId_QNAME,
				UserIdentifier.class, UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "locale", scope = UserInfo.class)
	public JAXBElement<String> createUserInfoLocale(String value) {
		return new JAXBElement<String>(_UserInfoLocale_QNAME, String.class,
				UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "email", scope = UserInfo.class)
	public JAXBElement<String> createUserInfoEmail(String value) {
		return new JAXBElement<String>(_UserInfoEmail_QNAME, String.class,
				UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "phoneNumber", scope = UserInfo.class)
	public JAXBElement<String> createUserInfoPhoneNumber(String value) {
		return new JAXBElement<String>(_UserInfoPhoneNumber_QNAME, String.class,
				UserInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "code", scope = Status.class)
	public JAXBElement<String> createStatusCode(String value) {
		return new JAXBElement<String>(_StatusCode_QNAME, String.class,
				Status.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = Status.class)
	public JAXBElement<ExtendedData> createStatusExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, Status.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "message", scope = Status.class)
	public JAXBElement<String> createStatusMessage(String value) {
		return new JAXBElement<String>(_StatusMessage_QNAME, String.class,
				Status.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "type", scope = PrivilegeIdentifier.class)
	public JAXBElement<String> createPrivilegeIdentifierType(String value) {
		// The type constant is reused from Privilege with the same String type.
		return new JAXBElement<String>(_PrivilegeType_QNAME, String.class,
				PrivilegeIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "uuid", scope = FieldValue.class)
	public JAXBElement<String> createFieldValueUuid(String value) {
		// uuid is reused from Identifier, here scoped to FieldValue.
		return new JAXBElement<String>(_IdentifierUuid_QNAME, String.class,
				FieldValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "displayValue", scope = FieldValue.class)
	public JAXBElement<String> createFieldValueDisplayValue(String value) {
		return new JAXBElement<String>(_FieldValueDisplayValue_QNAME,
				String.class, FieldValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "internalName", scope = FieldValue.class)
	public JAXBElement<String> createFieldValueInternalName(String value) {
		// FieldValue carries internalName alongside internalValue. These are two distinct names
		// with separate constants.
		return new JAXBElement<String>(_ProjectIdentifierInternalName_QNAME,
				String.class, FieldValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "internalValue", scope = FieldValue.class)
	public JAXBElement<String> createFieldValueInternalValue(String value) {
		return new JAXBElement<String>(_FieldValueInternalValue_QNAME,
				String.class, FieldValue.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "loginId", scope = UserIdentifier.class)
	public JAXBElement<String> createUserIdentifierLoginId(String value) {
		return new JAXBElement<String>(_UserIdentifierLoginId_QNAME,
				String.class, UserIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = RoleInfo.class)
	public JAXBElement<ExtendedData> createRoleInfoExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, RoleInfo.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link FileBufferBase64 }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "contentsBase64", scope = FileContents.class)
	public JAXBElement<FileBufferBase64> createFileContentsContentsBase64(
			FileBufferBase64 value) {
		// contentsBase64 is reused from FileAttachmentContents, with the same FileBufferBase64
		// type.
		return new JAXBElement<FileBufferBase64>(_FileAttachmentContentsContentsBase64_QNAME,
				FileBufferBase64.class, FileContents.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "internalName", scope = TransitionIdentifier.class)
	public JAXBElement<String> createTransitionIdentifierInternalName(
			String value) {
		// internalName is reused from ProjectIdentifier for TransitionIdentifier.
		return new JAXBElement<String>(_ProjectIdentifierInternalName_QNAME,
				String.class, TransitionIdentifier.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link GroupInfo }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "group", scope = GroupHolder.class)
	public JAXBElement<GroupInfo> createGroupHolderGroup(GroupInfo value) {
		// GroupHolder wraps a GroupInfo under group, mirroring how UserHolder wraps a UserInfo
		// under user.
		return new JAXBElement<GroupInfo>(_GroupHolderGroup_QNAME,
				GroupInfo.class, GroupHolder.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = GroupHolder.class)
	public JAXBElement<ExtendedData> createGroupHolderExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, GroupHolder.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProjectGeneralData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "return", scope = CreateProjectResponse.class)
	public JAXBElement<ProjectGeneralData> createCreateProjectResponseReturn(
			ProjectGeneralData value) {
		// Under CreateProjectResponse, return is a ProjectGeneralData. It shares its QName with
		// the String return of GetVersionResponse.
		return new JAXBElement<ProjectGeneralData>(_GetVersionResponseReturn_QNAME,
				ProjectGeneralData.class, CreateProjectResponse.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link WorkflowIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "workflow", scope = ProjectGeneralData.class)
	public JAXBElement<WorkflowIdentifier> createProjectGeneralDataWorkflow(
			WorkflowIdentifier value) {
		// The workflow constant is reused from CreateProject with the same WorkflowIdentifier
		// type.
		return new JAXBElement<WorkflowIdentifier>(_CreateProjectWorkflow_QNAME,
				WorkflowIdentifier.class, ProjectGeneralData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "parentProject", scope = ProjectGeneralData.class)
	public JAXBElement<ProjectIdentifier> createProjectGeneralDataParentProject(
			ProjectIdentifier value) {
		// ProjectGeneralData carries both parentProject and project. Each has its own element
		// name, and both are typed ProjectIdentifier.
		return new JAXBElement<ProjectIdentifier>(_ProjectGeneralDataParentProject_QNAME,
				ProjectIdentifier.class, ProjectGeneralData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "extendedData", scope = ProjectGeneralData.class)
	public JAXBElement<ExtendedData> createProjectGeneralDataExtendedData(
			ExtendedData value) {
		return new JAXBElement<ExtendedData>(_PrivilegeExtendedData_QNAME,
				ExtendedData.class, ProjectGeneralData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "project", scope = ProjectGeneralData.class)
	public JAXBElement<ProjectIdentifier> createProjectGeneralDataProject(
			ProjectIdentifier value) {
		// The project constant is reused from GetGroupRoles, scoped here to ProjectGeneralData.
		return new JAXBElement<ProjectIdentifier>(_GetGroupRolesProject_QNAME,
				ProjectIdentifier.class, ProjectGeneralData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "description", scope = ProjectGeneralData.class)
	public JAXBElement<String> createProjectGeneralDataDescription(String value) {
		return new JAXBElement<String>(_CreateProjectDescription_QNAME,
				String.class, ProjectGeneralData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "altName", scope = ProjectGeneralData.class)
	public JAXBElement<String> createProjectGeneralDataAltName(String value) {
		return new JAXBElement<String>(_CreateProjectAltName_QNAME,
				String.class, ProjectGeneralData.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "specifiedSections", scope = ResponseItemOptions.class)
	public JAXBElement<String> createResponseItemOptionsSpecifiedSections(
			String value) {
		// specifiedSections is reused from UserSingleResponseOptions, still as a String.
		return new JAXBElement<String>(
				_UserSingleResponseOptionsSpecifiedSections_QNAME,
				String.class, ResponseItemOptions.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:sbmadminservices72", name = "internalName", scope = StateIdentifier.class)
	public JAXBElement<String> createStateIdentifierInternalName(String value) {
		// internalName is reused once more, here for StateIdentifier. A change to that constant's
		// local part renames this element and its three other uses together.
		return new JAXBElement<String>(_ProjectIdentifierInternalName_QNAME,
				String.class, StateIdentifier.class, value);
	}

}
