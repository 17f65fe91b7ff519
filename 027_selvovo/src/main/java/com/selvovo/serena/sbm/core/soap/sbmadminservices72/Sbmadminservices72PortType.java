/*
 * Declares a SOAP administration service as a JAX-WS service endpoint interface, with one WSDL
 * operation per method. It covers users, groups, their roles and privileges, project creation,
 * process app deletion, a version query and logout. A JAX-WS runtime either builds a proxy for
 * this interface that turns each call into a SOAP request, or binds an implementation class to it.
 * Every operation except getVersion takes an Auth value as its first argument, and the interface
 * keeps no state between calls, so callers pass the same Auth to each one. A fault sent back by
 * the service surfaces as the checked AEWebservicesFaultFault. The order of the methods has no
 * effect on the protocol.
 */
package com.selvovo.serena.sbm.core.soap.sbmadminservices72;

import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.Auth;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GroupHolder;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GroupIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GroupInfo;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GroupListAction;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.MultipleOptions;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.NewUser;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.ObjectFactory;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.Options;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.Privilege;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.PrivilegeHolder;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.PrivilegeInfo;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.PrivilegeKind;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.ProjectGeneralData;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.ProjectIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.RoleHolder;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.RoleIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.RoleInfo;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UserHolder;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UserIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UserInfo;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UserResponseOptions;
import com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.WorkflowIdentifier;

import java.math.BigInteger;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "sbmadminservices72PortType", targetNamespace = "http://localhost:80/gsoap/sbmadminservices72.wsdl")
@XmlSeeAlso({ ObjectFactory.class })
public interface Sbmadminservices72PortType {

	// The runtime packs the three arguments into a HasUserRole element built from the named
	// wrapper class, then reads the child named return from HasUserRoleResponse into the boolean.
	// Every operation below follows this pattern. Wire names come from operationName and
	// localName, not the Java method name, so renaming the Java method keeps the protocol intact,
	// but editing these strings changes the messages.
	@WebMethod(operationName = "HasUserRole")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "HasUserRole", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasUserRole")
	@ResponseWrapper(localName = "HasUserRoleResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasUserRoleResponse")
	public boolean hasUserRole(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "role", targetNamespace = "urn:sbmadminservices72") RoleIdentifier role)
			throws AEWebservicesFaultFault;

	// This has the same request and response shape as hasUserRole, but it sends an Options value
	// where that method sends a role. The result is a primitive boolean, so the response must
	// carry a return value to unwrap.
	@WebMethod(operationName = "IsUserValid")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "IsUserValid", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.IsUserValid")
	@ResponseWrapper(localName = "IsUserValidResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.IsUserValidResponse")
	public boolean isUserValid(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// This operation has no @WebResult and returns void, but it is not marked @Oneway, so it is
	// still request-response. The call blocks until the empty DeleteProcessAppResponse or a fault
	// arrives. The process app is addressed by a plain name string rather than by one of the
	// identifier types.
	@WebMethod(operationName = "DeleteProcessApp")
	@RequestWrapper(localName = "DeleteProcessApp", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.DeleteProcessApp")
	@ResponseWrapper(localName = "DeleteProcessAppResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.DeleteProcessAppResponse")
	public void deleteProcessApp(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "processAppName", targetNamespace = "urn:sbmadminservices72") String processAppName,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// Roles are looked up for a group within one project. The repeated return elements of the
	// response are unwrapped into the list of RoleHolder.
	@WebMethod(operationName = "GetGroupRoles")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetGroupRoles", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetGroupRoles")
	@ResponseWrapper(localName = "GetGroupRolesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetGroupRolesResponse")
	public List<RoleHolder> getGroupRoles(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") GroupIdentifier group,
			@WebParam(name = "project", targetNamespace = "urn:sbmadminservices72") ProjectIdentifier project)
			throws AEWebservicesFaultFault;

	// privilegeType and objectId are plain strings, not typed identifiers. This operation has the
	// same parameter shape as getGroupPrivileges, except that the subject is a user instead of a
	// group.
	@WebMethod(operationName = "GetUserPrivileges")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetUserPrivileges", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetUserPrivileges")
	@ResponseWrapper(localName = "GetUserPrivilegesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetUserPrivilegesResponse")
	public List<Privilege> getUserPrivileges(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "privilegeType", targetNamespace = "urn:sbmadminservices72") String privilegeType,
			@WebParam(name = "objectId", targetNamespace = "urn:sbmadminservices72") String objectId,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// The Java parameter is plural, but the element name is the singular group, so each list entry
	// becomes one repeated group element inside the request wrapper. The name filter string, the
	// identifier list and the MultipleOptions value all travel in the same request.
	@WebMethod(operationName = "GetGroups")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetGroups", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetGroups")
	@ResponseWrapper(localName = "GetGroupsResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetGroupsResponse")
	public List<GroupHolder> getGroups(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "searchByName", targetNamespace = "urn:sbmadminservices72") String searchByName,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") List<GroupIdentifier> groups,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") MultipleOptions options)
			throws AEWebservicesFaultFault;

	// Each PrivilegeInfo is sent as its own privilege element. The result type is PrivilegeHolder,
	// not the Privilege type that getUserPrivileges returns, so results from reads and writes are
	// handled differently.
	@WebMethod(operationName = "SetUserPrivileges")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "SetUserPrivileges", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetUserPrivileges")
	@ResponseWrapper(localName = "SetUserPrivilegesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetUserPrivilegesResponse")
	public List<PrivilegeHolder> setUserPrivileges(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "privilege", targetNamespace = "urn:sbmadminservices72") List<PrivilegeInfo> privileges)
			throws AEWebservicesFaultFault;

	// This is the user counterpart of getGroupRoles, scoped by a project in the same way. It
	// returns the same RoleHolder type, so one piece of code can process both results.
	@WebMethod(operationName = "GetUserRoles")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetUserRoles", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetUserRoles")
	@ResponseWrapper(localName = "GetUserRolesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetUserRolesResponse")
	public List<RoleHolder> getUserRoles(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "project", targetNamespace = "urn:sbmadminservices72") ProjectIdentifier project)
			throws AEWebservicesFaultFault;

	// This is the group counterpart of hasUserRole, with the same role argument and the same
	// boolean result taken from the return element.
	@WebMethod(operationName = "HasGroupRole")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "HasGroupRole", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasGroupRole")
	@ResponseWrapper(localName = "HasGroupRoleResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasGroupRoleResponse")
	public boolean hasGroupRole(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") GroupIdentifier group,
			@WebParam(name = "role", targetNamespace = "urn:sbmadminservices72") RoleIdentifier role)
			throws AEWebservicesFaultFault;

	// allowEmptyValues is a primitive boolean, so it is always sent as true or false and never
	// omitted. groupAction is a single GroupListAction that applies to the whole request, not one
	// per user. Each UserInfo becomes a repeated user element. The user-returning operations take
	// UserResponseOptions rather than Options or MultipleOptions.
	@WebMethod(operationName = "UpdateUsers")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "UpdateUsers", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UpdateUsers")
	@ResponseWrapper(localName = "UpdateUsersResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UpdateUsersResponse")
	public List<UserHolder> updateUsers(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "allowEmptyValues", targetNamespace = "urn:sbmadminservices72") boolean allowEmptyValues,
			@WebParam(name = "groupAction", targetNamespace = "urn:sbmadminservices72") GroupListAction groupAction,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") List<UserInfo> users,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") UserResponseOptions options)
			throws AEWebservicesFaultFault;

	// The PrivilegeKind argument selects the set of names. The result is a list of plain strings,
	// which is the same Java type that the privilegeType parameters of getUserPrivileges,
	// getGroupPrivileges and getTypePrivileges take.
	@WebMethod(operationName = "GetPrivilegeTypes")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetPrivilegeTypes", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetPrivilegeTypes")
	@ResponseWrapper(localName = "GetPrivilegeTypesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetPrivilegeTypesResponse")
	public List<String> getPrivilegeTypes(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "kind", targetNamespace = "urn:sbmadminservices72") PrivilegeKind kind)
			throws AEWebservicesFaultFault;

	// This mirrors updateUsers for groups. It has no group-list action, and it takes
	// MultipleOptions like the other group list operations. allowEmptyValues is again a primitive
	// that is always sent.
	@WebMethod(operationName = "UpdateGroups")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "UpdateGroups", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UpdateGroups")
	@ResponseWrapper(localName = "UpdateGroupsResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.UpdateGroupsResponse")
	public List<GroupHolder> updateGroups(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "allowEmptyValues", targetNamespace = "urn:sbmadminservices72") boolean allowEmptyValues,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") List<GroupInfo> groups,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") MultipleOptions options)
			throws AEWebservicesFaultFault;

	// This is the only operation that takes no Auth and no arguments at all, so the GetVersion
	// request wrapper is empty. The String comes from the return element of the response.
	@WebMethod(operationName = "GetVersion")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetVersion", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetVersion")
	@ResponseWrapper(localName = "GetVersionResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetVersionResponse")
	public String getVersion() throws AEWebservicesFaultFault;

	// Logout is void but request-response, like deleteProcessApp, so the call waits for the reply
	// or a fault. It takes the same Auth that the other calls use.
	@WebMethod(operationName = "Logout")
	@RequestWrapper(localName = "Logout", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.Logout")
	@ResponseWrapper(localName = "LogoutResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.LogoutResponse")
	public void logout(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// getCurrentUser is a primitive and is always sent, while searchByName and the user list are
	// sent alongside it in the same request. Each UserIdentifier becomes a repeated user element.
	@WebMethod(operationName = "GetUsers")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetUsers", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetUsers")
	@ResponseWrapper(localName = "GetUsersResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetUsersResponse")
	public List<UserHolder> getUsers(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "getCurrentUser", targetNamespace = "urn:sbmadminservices72") boolean getCurrentUser,
			@WebParam(name = "searchByName", targetNamespace = "urn:sbmadminservices72") String searchByName,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") List<UserIdentifier> users,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") UserResponseOptions options)
			throws AEWebservicesFaultFault;

	// The privilege is named by privilegeName, whereas the list getters take privilegeType. Both
	// forms are plain strings that are checked against the objectId string for one user.
	@WebMethod(operationName = "HasUserPrivilege")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "HasUserPrivilege", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasUserPrivilege")
	@ResponseWrapper(localName = "HasUserPrivilegeResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasUserPrivilegeResponse")
	public boolean hasUserPrivilege(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "privilegeName", targetNamespace = "urn:sbmadminservices72") String privilegeName,
			@WebParam(name = "objectId", targetNamespace = "urn:sbmadminservices72") String objectId,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// Each RoleInfo is sent as a repeated role element. The result reuses the RoleHolder type that
	// getGroupRoles returns.
	@WebMethod(operationName = "SetGroupRoles")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "SetGroupRoles", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetGroupRoles")
	@ResponseWrapper(localName = "SetGroupRolesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetGroupRolesResponse")
	public List<RoleHolder> setGroupRoles(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") GroupIdentifier group,
			@WebParam(name = "role", targetNamespace = "urn:sbmadminservices72") List<RoleInfo> roles)
			throws AEWebservicesFaultFault;

	// templateUser, cloneGroups and updateIfExists are sent with every request, and the two
	// booleans are primitives, so they always carry a value. The result type is NewUser, unlike
	// the UserHolder lists that getUsers and updateUsers return, so code that creates users cannot
	// reuse their result handling directly.
	@WebMethod(operationName = "CreateUsers")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "CreateUsers", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.CreateUsers")
	@ResponseWrapper(localName = "CreateUsersResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.CreateUsersResponse")
	public List<NewUser> createUsers(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "templateUser", targetNamespace = "urn:sbmadminservices72") UserIdentifier templateUser,
			@WebParam(name = "cloneGroups", targetNamespace = "urn:sbmadminservices72") boolean cloneGroups,
			@WebParam(name = "updateIfExists", targetNamespace = "urn:sbmadminservices72") boolean updateIfExists,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") List<UserInfo> users,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") UserResponseOptions options)
			throws AEWebservicesFaultFault;

	// This is the group counterpart of getUserPrivileges, with identical privilegeType, objectId
	// and Options arguments, and it returns the same Privilege type.
	@WebMethod(operationName = "GetGroupPrivileges")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetGroupPrivileges", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetGroupPrivileges")
	@ResponseWrapper(localName = "GetGroupPrivilegesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetGroupPrivilegesResponse")
	public List<Privilege> getGroupPrivileges(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "privilegeType", targetNamespace = "urn:sbmadminservices72") String privilegeType,
			@WebParam(name = "objectId", targetNamespace = "urn:sbmadminservices72") String objectId,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") GroupIdentifier group,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// This takes a privilegeType string and returns a list of strings. Unlike the other privilege
	// reads, it names no user, group or objectId.
	@WebMethod(operationName = "GetTypePrivileges")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "GetTypePrivileges", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetTypePrivileges")
	@ResponseWrapper(localName = "GetTypePrivilegesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.GetTypePrivilegesResponse")
	public List<String> getTypePrivileges(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "privilegeType", targetNamespace = "urn:sbmadminservices72") String privilegeType)
			throws AEWebservicesFaultFault;

	// This is the group counterpart of setUserPrivileges. Each PrivilegeInfo becomes a privilege
	// element, and the result is a list of PrivilegeHolder.
	@WebMethod(operationName = "SetGroupPrivileges")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "SetGroupPrivileges", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetGroupPrivileges")
	@ResponseWrapper(localName = "SetGroupPrivilegesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetGroupPrivilegesResponse")
	public List<PrivilegeHolder> setGroupPrivileges(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") GroupIdentifier group,
			@WebParam(name = "privilege", targetNamespace = "urn:sbmadminservices72") List<PrivilegeInfo> privileges)
			throws AEWebservicesFaultFault;

	// This mirrors createUsers for groups, but it has no clone flag and returns GroupHolder, the
	// same type that getGroups and updateGroups return. updateIfExists is a primitive and is
	// always sent.
	@WebMethod(operationName = "CreateGroups")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "CreateGroups", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.CreateGroups")
	@ResponseWrapper(localName = "CreateGroupsResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.CreateGroupsResponse")
	public List<GroupHolder> createGroups(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "templateGroup", targetNamespace = "urn:sbmadminservices72") GroupIdentifier templateGroup,
			@WebParam(name = "updateIfExists", targetNamespace = "urn:sbmadminservices72") boolean updateIfExists,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") List<GroupInfo> groups,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") MultipleOptions options)
			throws AEWebservicesFaultFault;

	// This is the group counterpart of hasUserPrivilege, taking the same privilegeName, objectId
	// and Options arguments.
	@WebMethod(operationName = "HasGroupPrivilege")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "HasGroupPrivilege", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasGroupPrivilege")
	@ResponseWrapper(localName = "HasGroupPrivilegeResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.HasGroupPrivilegeResponse")
	public boolean hasGroupPrivilege(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "privilegeName", targetNamespace = "urn:sbmadminservices72") String privilegeName,
			@WebParam(name = "objectId", targetNamespace = "urn:sbmadminservices72") String objectId,
			@WebParam(name = "group", targetNamespace = "urn:sbmadminservices72") GroupIdentifier group,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;

	// This is the user counterpart of setGroupRoles. It sends a list of RoleInfo as repeated role
	// elements and returns a list of RoleHolder.
	@WebMethod(operationName = "SetUserRoles")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "SetUserRoles", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetUserRoles")
	@ResponseWrapper(localName = "SetUserRolesResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.SetUserRolesResponse")
	public List<RoleHolder> setUserRoles(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "user", targetNamespace = "urn:sbmadminservices72") UserIdentifier user,
			@WebParam(name = "role", targetNamespace = "urn:sbmadminservices72") List<RoleInfo> roles)
			throws AEWebservicesFaultFault;

	// Its flags are boxed Boolean and its numbers are BigInteger, so null is a possible value for
	// each of them, unlike the primitive booleans in other operations. BigInteger has no fixed
	// range, so a large lastItemSequenceNumber cannot overflow on the Java side. All thirteen
	// arguments travel in one CreateProject wrapper, and the result is a single ProjectGeneralData
	// rather than a list.
	@WebMethod(operationName = "CreateProject")
	@WebResult(name = "return", targetNamespace = "urn:sbmadminservices72")
	@RequestWrapper(localName = "CreateProject", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.CreateProject")
	@ResponseWrapper(localName = "CreateProjectResponse", targetNamespace = "urn:sbmadminservices72", className = "com.selvovo.serena.sbm.core.soap.sbmadminservices72.types.CreateProjectResponse")
	public ProjectGeneralData createProject(
			@WebParam(name = "auth", targetNamespace = "urn:sbmadminservices72") Auth auth,
			@WebParam(name = "projectName", targetNamespace = "urn:sbmadminservices72") String projectName,
			@WebParam(name = "parentProject", targetNamespace = "urn:sbmadminservices72") ProjectIdentifier parentProject,
			@WebParam(name = "workflow", targetNamespace = "urn:sbmadminservices72") WorkflowIdentifier workflow,
			@WebParam(name = "useParentProjectWorkflow", targetNamespace = "urn:sbmadminservices72") Boolean useParentProjectWorkflow,
			@WebParam(name = "allowSubmit", targetNamespace = "urn:sbmadminservices72") Boolean allowSubmit,
			@WebParam(name = "useParentSequenceNumbers", targetNamespace = "urn:sbmadminservices72") Boolean useParentSequenceNumbers,
			@WebParam(name = "lastItemSequenceNumber", targetNamespace = "urn:sbmadminservices72") BigInteger lastItemSequenceNumber,
			@WebParam(name = "zeroFillTo", targetNamespace = "urn:sbmadminservices72") BigInteger zeroFillTo,
			@WebParam(name = "allowAnonymousSubmit", targetNamespace = "urn:sbmadminservices72") Boolean allowAnonymousSubmit,
			@WebParam(name = "altName", targetNamespace = "urn:sbmadminservices72") String altName,
			@WebParam(name = "description", targetNamespace = "urn:sbmadminservices72") String description,
			@WebParam(name = "options", targetNamespace = "urn:sbmadminservices72") Options options)
			throws AEWebservicesFaultFault;
}
