/*
 * Wraps Jira's ComponentManager for the adaptor's services, with one instance per servlet request
 * cached as a request attribute. The acting user comes from an OAuth request attribute or the Jira
 * login. Reads and writes of a single issue check the project permission of that user first. The
 * to* methods map issues, projects, types, priorities, components, versions and users into JAXB
 * data classes, whose about URIs are the caller's base URL plus a fixed path such as
 * "changerequests/KEY". Queries fetch every issue of a project and filter them in memory, and
 * views are rendered with one shared, lazily built Velocity engine.
 */
package com.ibm.oslc.cm.adaptor.jira;

import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.eclipse.lyo.core.query.ComparisonTerm;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.core.query.QueryUtils;
import org.eclipse.lyo.core.query.SimpleTerm;
import org.eclipse.lyo.core.query.StringValue;
import org.eclipse.lyo.core.query.WhereClause;
import org.eclipse.lyo.data.Person;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.ofbiz.core.entity.GenericEntityException;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.exception.FailedAuthenticationException;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.event.type.EventDispatchOption;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.web.bean.PagerFilter;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAComponent;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAPriority;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAVersion;
import com.ibm.oslc.cm.adaptor.jira.data.JiraIssueLyo;
import com.ibm.oslc.cm.adaptor.jira.data.ResourceContainer;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ArgumentException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.IssueCreateException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.IssueViewException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.l10n.MsgCatalog;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.ibm.oslc.cm.adaptor.jira.query.QueryOptions;
import com.ibm.oslc.cm.adaptor.jira.query.QueryResponse;

/**
 * The adaptor's façade over the Jira API for one request: the user, the projects and issues
 * they may see, the lookups, the saved filters and the Velocity views. Issues and lookups are
 * answered as the adaptor's JAXB data classes, with URIs under the services base URL.
 */
public class JIRAManager {
	private static Logger LOGGER = Logger.getLogger(JIRAManager.class);

	/**
	 * Name of the request attribute under which getInstance caches the manager, so repeated calls
	 * within one request share it.
	 */
	private static final String REQUEST_ATTRIBUTE = JIRAManager.class.getName();
	/**
	 * Session attribute that holds the XSRF token; getXSRFToken writes it and isVerifiedXSRFToken
	 * compares against it.
	 */
	private static final String XSRF_TOKEN = "atlassian.xsrf.token";
	/** The custom field holding an issue's OSLC links, one "URI label" per line. */
	public static final CustomField OSLC_LINKS_FIELD = new CustomField("customfield_oslclinks", "OSLC Links");
	/**
	 * The same string as ModelToIssue's JIRA namespace, used for the QName of the links custom
	 * field in toIssue.
	 */
	private static final String JIRA_NS = "http://com.ibm/cm/adaptor/jira#";

	/**
	 * Shared by all instances and set once by getVelocity under the class lock.
	 */
	private static VelocityEngine velocity;

	private final HttpServletRequest request;
	private final ComponentManager cm;

	/**
	 * Private, so instances come only from getInstance; the ComponentManager is fetched once per
	 * manager.
	 */
	private JIRAManager(HttpServletRequest request) {
		this.request = request;
		this.cm = ComponentManager.getInstance();
	}

	/**
	 * A null request gets a fresh manager that is not cached. Without a request, getCurrentUser
	 * uses only the Jira login and authenticate stores nothing in a session.
	 */
	public static JIRAManager getInstance(HttpServletRequest request) {
		if (request == null) {
			return new JIRAManager(null);
		}
		JIRAManager manager = (JIRAManager) request.getAttribute(REQUEST_ATTRIBUTE);
		if (manager == null) {
			manager = new JIRAManager(request);
			request.setAttribute(REQUEST_ATTRIBUTE, manager);
		}
		return manager;
	}

	/** The session's XSRF token; created on first use, so forms rendered later carry it. */
	public static String getXSRFToken(HttpServletRequest request) {
		// getSession(true) creates a session when there is none, so the token can be stored. The
		// token is a random UUID string and stays the same for the life of the session.
		HttpSession session = request.getSession(true);
		String token = (String) session.getAttribute(XSRF_TOKEN);
		if (token == null) {
			token = UUID.randomUUID().toString();
			session.setAttribute(XSRF_TOKEN, token);
		}
		return token;
	}

	public static boolean isVerifiedXSRFToken(HttpServletRequest request, String token) {
		// getSession(false) means verifying never creates a session. A missing session or a null
		// token fails, and a token only passes when it equals the stored string exactly.
		HttpSession session = request.getSession(false);
		return token != null && session != null && token.equals(session.getAttribute(XSRF_TOKEN));
	}

	/**
	 * Looks up the catalogue pattern for the key and fills its {0}-style placeholders with args
	 * through MessageFormat.
	 */
	private static String msg(String key, Object... args) {
		return MessageFormat.format(Messages.getCatalogString(key), args);
	}

	// ---------------------------------------------------------------- users and permissions

	/** The user an OAuth-signed request acts for (set by HMacOAuthFilter), else the logged-in user. */
	public User getCurrentUser() {
		// The OAuth user id attribute takes precedence over the Jira login of the thread.
		if (request != null && request.getAttribute("oslc_oauth_userid") != null) {
			return cm.getUserUtil().getUser((String) request.getAttribute("oslc_oauth_userid"));
		}
		return cm.getJiraAuthenticationContext().getLoggedInUser();
	}

	public boolean isKnownUser(String userId) {
		return cm.getUserUtil().getUser(userId) != null;
	}

	public Collection<User> getAllUsers() {
		return cm.getUserUtil().getUsers();
	}

	/**
	 * Maps every Jira user; each about URI is baseURL + "users/" + user name.
	 */
	public List<Person> getUsers(String baseURL) {
		List<Person> ret = new ArrayList<Person>();
		for (User user : getAllUsers()) {
			ret.add(toPerson(user, baseURL));
		}
		return ret;
	}

	/** Logs the user in; null on success, else the reason for the refusal. */
	public String authenticate(String userId, String password) {
		try {
			// On success the user is set in Jira's authentication context and in the session
			// attribute shown. Only FailedAuthenticationException turns into a message; other
			// exceptions propagate.
			User user = cm.getCrowdService().authenticate(userId, password);
			cm.getJiraAuthenticationContext().setLoggedInUser(user);
			if (request != null) {
				request.getSession(true).setAttribute("seraph_defaultauthenticator_user", user);
			}
			return null;
		} catch (FailedAuthenticationException e) {
			return msg(MsgCatalog.JIRAManager_InvalidCredentials);
		}
	}

	public boolean isAdmin() {
		// Jira's global ADMINISTER permission for the current user, not tied to any project.
		return cm.getPermissionManager().hasPermission(Permissions.ADMINISTER, getCurrentUser());
	}

	public void checkAdminPermissions() throws com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException, ForbiddenException {
		// Checked in order: with no user, UnauthorizedFormException; with a user who lacks admin
		// rights, ForbiddenException naming that user.
		if (getCurrentUser() == null) {
			throw new com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException(msg(MsgCatalog.JIRAManager_AnonymousUsersInsufficientPermission1));
		}
		if (!isAdmin()) {
			throw new ForbiddenException(msg(MsgCatalog.JIRAManager_ForbiddenToPerform1, getCurrentUser().getName()));
		}
	}

	/**
	 * Throws UnauthorizedException with no user logged in, ForbiddenException when the user lacks
	 * the permission in the project. With requireLogin false an anonymous user is asked to log in
	 * all the same, since anonymous access is not granted on any project.
	 */
	public void checkPermissions(int permission, Long projectId, boolean requireLogin) throws UnauthorizedException, ForbiddenException {
		// The project is resolved before the user check. An unknown project id gives the same
		// ForbiddenException as a missing permission.
		User user = getCurrentUser();
		Project project = cm.getProjectManager().getProjectObj(projectId);
		if (user == null) {
			throw new UnauthorizedException(msg(MsgCatalog.JIRAManager_AnonymousUsersInsufficientPermission0));
		}
		if (project == null || !cm.getPermissionManager().hasPermission(permission, project, user)) {
			throw new ForbiddenException(msg(MsgCatalog.JIRAManager_AuthorizationFailed));
		}
	}

	/**
	 * BROWSE permission of the current user in one project; used to filter the project lists.
	 */
	private boolean canBrowse(Project project) {
		return cm.getPermissionManager().hasPermission(Permissions.BROWSE, project, getCurrentUser());
	}

	// ---------------------------------------------------------------- projects

	public List<Project> getAllProjects() {
		// Every project, whatever the user's permissions. getProjects maps all of them, and
		// getAllBrowsableProjectsForUser keeps only the browsable ones.
		return cm.getProjectManager().getProjectObjects();
	}

	public List<JIRAProject> getProjects(String baseURL) {
		List<JIRAProject> ret = new ArrayList<JIRAProject>();
		for (Project p : getAllProjects()) {
			ret.add(toProject(p, baseURL));
		}
		return ret;
	}

	public List<JIRAProject> getAllBrowsableProjectsForUser(String baseURL) {
		List<JIRAProject> ret = new ArrayList<JIRAProject>();
		for (Project p : getAllProjects()) {
			if (canBrowse(p)) ret.add(toProject(p, baseURL));
		}
		return ret;
	}

	public long getProjectIdByKey(String key) throws RioServiceException {
		return findProject(key).getId();
	}

	public JIRAProject getProject(String key, String baseURL) throws RioServiceException {
		return toProject(findProject(key), baseURL);
	}

	public JIRAProject getProject(String key, String baseURL, PropertyRequest props) throws RioServiceException {
		return getProject(key, baseURL);
	}

	public ResourceContainer getResourceContainer(String key, String baseURL, PropertyRequest props) throws RioServiceException, URISyntaxException {
		Project p = findProject(key);
		// The container URI is baseURL + "projects/KEY?trs=true" and the service provider is
		// baseURL + "projects/KEY/services". With base "b/" and key ABC this gives
		// "b/projects/ABC?trs=true". A joined string that is not valid URI syntax raises
		// URISyntaxException.
		ResourceContainer container = new ResourceContainer(new URI(baseURL + "projects/" + p.getKey() + "?trs=true"));
		container.setTitle(p.getName());
		container.setIdentifier(p.getKey());
		container.setDescription(p.getDescription());
		container.addServiceProvider(new URI(baseURL + "projects/" + p.getKey() + "/services"));
		return container;
	}

	private Project findProject(String key) throws RioServiceException {
		// An unknown key becomes a 404 RioServiceException, which the project, component and
		// version methods pass on.
		Project p = cm.getProjectManager().getProjectObjByKey(key);
		if (p == null) {
			throw new RioServiceException(404, msg(MsgCatalog.JIRAManager_NoSuchProjectKey));
		}
		return p;
	}

	// ---------------------------------------------------------------- lookups

	public Collection<IssueType> getAllIssueTypes() {
		return cm.getConstantsManager().getAllIssueTypeObjects();
	}

	public List<JIRAIssueType> getAllIssueTypes(String baseURL) {
		List<JIRAIssueType> ret = new ArrayList<JIRAIssueType>();
		for (IssueType t : getAllIssueTypes()) ret.add(toIssueType(t, baseURL));
		return ret;
	}

	public JIRAIssueType getIssueTypeById(String id, String baseURL, PropertyRequest props) throws RioServiceException {
		IssueType t = cm.getConstantsManager().getIssueTypeObject(id);
		// An unknown id gives a 404 whose message names that id.
		if (t == null) throw new RioServiceException(404, "No issue type " + id);
		return toIssueType(t, baseURL);
	}

	/** The first issue type that is no sub-task. */
	public IssueType getDefaultIssueType(String projectKey) {
		// Scans the types in the order the constants manager returns them. Returns null when there
		// are no types or all of them are sub-tasks.
		for (IssueType t : getAllIssueTypes()) {
			if (!t.isSubTask()) return t;
		}
		return null;
	}

	public Collection<Priority> getAllPriorities() {
		return cm.getConstantsManager().getPriorityObjects();
	}

	public List<JIRAPriority> getAllPriorities(String baseURL) {
		List<JIRAPriority> ret = new ArrayList<JIRAPriority>();
		for (Priority p : getAllPriorities()) ret.add(toPriority(p, baseURL));
		return ret;
	}

	/** null when there is no priority of that id. */
	public JIRAPriority getPriority(String id, String baseURL, PropertyRequest props) {
		Priority p = cm.getConstantsManager().getPriorityObject(id);
		return p == null ? null : toPriority(p, baseURL);
	}

	public List<JIRAComponent> getAllProjectComponents(String projectKey, String baseURL) throws RioServiceException {
		Project p = findProject(projectKey);
		List<JIRAComponent> ret = new ArrayList<JIRAComponent>();
		// Components are found by the project's internal id, which comes from the key lookup.
		for (ProjectComponent c : cm.getProjectComponentManager().findAllForProject(p.getId())) {
			ret.add(toComponent(c, baseURL));
		}
		return ret;
	}

	public JIRAComponent getComponent(long id, String baseURL) throws org.eclipse.lyo.rio.store.RioServerException {
		ProjectComponent c = cm.getProjectComponentManager().find(id);
		// A missing component raises the store package's RioServerException, not the 404
		// RioServiceException used by the other lookups.
		if (c == null) throw new org.eclipse.lyo.rio.store.RioServerException("No component " + id);
		return toComponent(c, baseURL);
	}

	public List<JIRAVersion> getAllProjectVersions(String projectKey, String baseURL) throws RioServiceException {
		Project p = findProject(projectKey);
		List<JIRAVersion> ret = new ArrayList<JIRAVersion>();
		// Versions of the project found by its internal id; each is mapped with toVersion, so its
		// URI is nested under the project path.
		for (Version v : cm.getVersionManager().getVersions(p.getId())) {
			ret.add(toVersion(v, baseURL));
		}
		return ret;
	}

	public SearchService getSearchService() {
		return cm.getSearchService();
	}

	public void loadJiraDateFormat() {
		// Passes Jira's application properties to JIRAUtility so it can pick up Jira's date
		// format.
		JIRAUtility.setJiraDateFormat(cm.getApplicationProperties());
	}

	// ---------------------------------------------------------------- issues

	private MutableIssue findIssue(String key) throws IssueViewException {
		// A missing key raises IssueViewException with the key in the message. updateIssue does
		// its own lookup so that it can answer 404 instead.
		MutableIssue issue = cm.getIssueManager().getIssueObject(key);
		if (issue == null) {
			throw new IssueViewException(msg(MsgCatalog.JIRAManager_FailedToGetIssueId, key));
		}
		return issue;
	}

	public JIRAIssue getChangeRequest(String key, String baseURL, PropertyRequest props)
			throws UnauthorizedException, ForbiddenException, IssueViewException {
		MutableIssue issue = findIssue(key);
		// The issue is loaded before the BROWSE check, so an unknown key gives IssueViewException
		// even to an anonymous caller.
		checkPermissions(Permissions.BROWSE, issue.getProjectObject().getId(), false);
		return toIssue(issue, baseURL);
	}

	public JiraIssueLyo getChangeRequestLyo(String key, String baseURL, PropertyRequest props)
			throws UnauthorizedException, ForbiddenException, IssueViewException, URISyntaxException {
		MutableIssue issue = findIssue(key);
		checkPermissions(Permissions.BROWSE, issue.getProjectObject().getId(), false);
		// Same lookup and permission check as getChangeRequest. The mapped issue is then converted
		// by JiraIssueLyo.from, which may raise URISyntaxException.
		return JiraIssueLyo.from(toIssue(issue, baseURL));
	}

	/**
	 * Writes the properties the client sent (all of them when it asked for none) to the issue.
	 * An If-Match value that is not the issue's current ETag is refused with 412.
	 */
	public void updateIssue(String key, JIRAIssue changes, PropertyRequest props, String eTag)
			throws UnauthorizedException, ForbiddenException, RioServiceException {
		// Failures come in this order: 404 for a missing issue, then checkPermissions, then 412
		// for a stale ETag, then 400 for an unknown priority or type. The setters only change the
		// loaded object; the store call comes last.
		MutableIssue issue = cm.getIssueManager().getIssueObject(key);
		if (issue == null) throw new RioServiceException(404, msg(MsgCatalog.JIRAManager_FailedToGetIssueId, key));
		checkPermissions(Permissions.EDIT_ISSUE, issue.getProjectObject().getId(), true);
		// eTagOf is the update time in milliseconds. A client that read the issue at 1000 and
		// sends "1000" passes; after another edit moves the time to 2000, it gets 412. A null eTag
		// skips the check.
		if (eTag != null && !eTag.equals(eTagOf(issue))) {
			throw new RioServiceException(412, "The change request was changed since it was read");
		}
		// Each field is copied only when it is non-null, so a property missing from the body keeps
		// its current value.
		if (changes.getTitle() != null) issue.setSummary(changes.getTitle());
		if (changes.getDescription() != null) issue.setDescription(changes.getDescription());
		if (changes.getEnvironment() != null) issue.setEnvironment(changes.getEnvironment());
		if (changes.getJiraStatus() != null) issue.setStatus(changes.getJiraStatus());
		if (changes.getPriority() != null) {
			// A priority URI such as baseURL + "priorities/3" gives "3" through lastSegment, and
			// that Jira id is looked up.
			Priority p = cm.getConstantsManager().getPriorityObject(lastSegment(changes.getPriority().getResource()));
			if (p == null) throw new RioServiceException(400, "Unknown priority " + changes.getPriority().getResource());
			issue.setPriorityObject(p);
		}
		if (changes.getIssueType() != null) {
			IssueType t = cm.getConstantsManager().getIssueTypeObject(lastSegment(changes.getIssueType().getResource()));
			if (t == null) throw new RioServiceException(400, "Unknown issue type " + changes.getIssueType().getResource());
			issue.setIssueTypeObject(t);
		}
		// The links are found by local name among the custom fields, and the whole field value is
		// replaced.
		String links = linksOf(changes);
		if (links != null) issue.setCustomFieldValue(OSLC_LINKS_FIELD, links);
		// Dispatches ISSUE_UPDATED as the current user; the final false is
		// IssueManager.updateIssue's sendMail flag.
		cm.getIssueManager().updateIssue(getCurrentUser(), issue, EventDispatchOption.ISSUE_UPDATED, false);
	}

	public JIRAIssue create(JIRAProject project, JIRAIssue draft)
			throws UnauthorizedException, ForbiddenException, ArgumentException, IssueCreateException {
		// The project is looked up by the JIRAProject's identifier, its key. A missing project
		// raises ArgumentException here but IssueCreateException in the form variant.
		Project p = cm.getProjectManager().getProjectObjByKey(project.getIdentifier());
		if (p == null) throw new ArgumentException("No project " + project.getIdentifier());
		checkPermissions(Permissions.CREATE_ISSUE, p.getId(), true);
		MutableIssue issue = cm.getIssueFactory().getIssue();
		issue.setProjectObject(p);
		issue.setSummary(draft.getTitle());
		issue.setDescription(draft.getDescription());
		issue.setEnvironment(draft.getEnvironment());
		// Without a type in the draft, the first non-sub-task type is used; a given type URI is
		// resolved by its last segment. If either way yields null, IssueCreateException is raised.
		IssueType type = draft.getIssueType() == null ? getDefaultIssueType(p.getKey())
				: cm.getConstantsManager().getIssueTypeObject(lastSegment(draft.getIssueType().getResource()));
		if (type == null) throw new IssueCreateException("Unknown issue type");
		issue.setIssueTypeObject(type);
		if (draft.getPriority() != null) {
			// The priority is resolved by the last segment of its URI, as in updateIssue.
			issue.setPriorityObject(cm.getConstantsManager().getPriorityObject(lastSegment(draft.getPriority().getResource())));
		}
		String links = linksOf(draft);
		if (links != null) issue.setCustomFieldValue(OSLC_LINKS_FIELD, links);
		// URIs in the returned issue use the text of the project's about before "projects/":
		// "b/projects/ABC" gives "b/". A project without about passes null, which toIssue treats
		// as "".
		return store(issue, project.getAbout() == null ? null : baseOf(project));
	}

	/** Creates an issue from the creation dialog's form: summary, description, issuetype, priority. */
	public JIRAIssue create(JIRAProject project, Map<String, String[]> parameters)
			throws UnauthorizedException, ForbiddenException, IssueCreateException {
		Project p = cm.getProjectManager().getProjectObjByKey(project.getIdentifier());
		if (p == null) throw new IssueCreateException("No project " + project.getIdentifier());
		checkPermissions(Permissions.CREATE_ISSUE, p.getId(), true);
		MutableIssue issue = cm.getIssueFactory().getIssue();
		issue.setProjectObject(p);
		// first returns null for a missing or empty parameter, so empty form fields set null.
		issue.setSummary(first(parameters, "summary"));
		issue.setDescription(first(parameters, "description"));
		issue.setEnvironment(first(parameters, "environment"));
		String typeId = first(parameters, "issuetype");
		// A missing or empty issuetype field falls back to the default type.
		IssueType type = typeId == null ? getDefaultIssueType(p.getKey()) : cm.getConstantsManager().getIssueTypeObject(typeId);
		if (type == null) throw new IssueCreateException("Unknown issue type " + typeId);
		issue.setIssueTypeObject(type);
		String priorityId = first(parameters, "priority");
		if (priorityId != null) issue.setPriorityObject(cm.getConstantsManager().getPriorityObject(priorityId));
		return store(issue, baseOf(project));
	}

	private JIRAIssue store(MutableIssue issue, String baseURL) throws IssueCreateException {
		try {
			// The issue is created as the current user, and the stored issue, which now has its
			// key, is mapped rather than the draft. A CreateException is wrapped, keeping its
			// message and cause.
			Issue created = cm.getIssueManager().createIssueObject(getCurrentUser(), issue);
			return toIssue(created, baseURL);
		} catch (CreateException e) {
			throw new IssueCreateException(e.getMessage(), e);
		}
	}

	/**
	 * Runs an OSLC query in a project: oslc.searchTerms matched against summary and description,
	 * oslc.where equality terms on dcterms:identifier, dcterms:title, dcterms:type and
	 * oslc_cm:status, oslc.orderBy on the identifier, then the page asked for.
	 */
	public QueryResponse runQuery(QueryOptions options)
			throws RioServiceException, UnauthorizedException, ForbiddenException, ParseException, GenericEntityException {
		// The query's project id is a key, resolved by findProject, so an unknown key gives 404.
		Project p = findProject(options.getProjectId());
		checkPermissions(Permissions.BROWSE, p.getId(), false);
		// A negative page size or start index gives 400. Page size 0 is allowed and means the
		// whole result, as computed below.
		if (options.getPageSize() < 0) throw new RioServiceException(400, msg(MsgCatalog.JIRAManager_PageSizeMustBePosInt));
		if (options.getStartIndex() < 0) throw new RioServiceException(400, msg(MsgCatalog.JIRAManager_StartIndexMustBeNonNegInt));
		// Without prefixes in the request, ServiceBase.PREFIXES is used. parseWhere uses them to
		// expand prefixed names into namespace plus local name.
		Map<String, String> prefixes = options.getPrefixes() == null
				? com.ibm.oslc.cm.adaptor.jira.services.ServiceBase.PREFIXES : QueryUtils.parsePrefixes(options.getPrefixes());
		WhereClause where = options.getWhere() == null ? null : QueryUtils.parseWhere(options.getWhere(), prefixes);
		List<Issue> matching = new ArrayList<Issue>();
		try {
			// Fetches every issue of the project as the current user with an unlimited pager and
			// filters in memory. Searching as that user lets Jira apply its own issue permissions.
			List<Issue> all = getSearchService().search(getCurrentUser(), JqlQueryBuilder.newBuilder().where().project(p.getKey()).buildQuery(),
					PagerFilter.getUnlimitedFilter()).getIssues();
			for (Issue issue : all) {
				if (matchesTerms(issue, options.getTerms()) && matchesWhere(issue, where)) matching.add(issue);
			}
		} catch (SearchException e) {
			throw new RioServiceException(500, e.getMessage());
		}
		// Any orderBy sorts by the number after the last hyphen, whatever property it names, so
		// ABC-10 comes after ABC-9 where a string sort would not. A leading "-", as in
		// "-dcterms:identifier", reverses the list to descending order.
		if (options.getOrderBy() != null) {
			Collections.sort(matching, new Comparator<Issue>() {
				public int compare(Issue a, Issue b) {
					return Long.valueOf(keyNumber(a)).compareTo(Long.valueOf(keyNumber(b)));
				}
			});
		}
		if (options.getOrderBy() != null && options.getOrderBy().trim().startsWith("-")) {
			Collections.reverse(matching);
		}
		// start is clamped to [0, size], and end is start + pageSize capped at size, or size when
		// pageSize is 0. With 25 matches, start 20 and size 10, the page holds items 20 to 24 and
		// the total is 25. With start 30, the page is empty.
		int start = Math.min(Math.max(options.getStartIndex(), 0), matching.size());
		int end = options.getPageSize() > 0 ? Math.min(start + options.getPageSize(), matching.size()) : matching.size();
		List<JIRAIssue> page = new ArrayList<JIRAIssue>();
		for (Issue issue : matching.subList(start, end)) page.add(toIssue(issue, options.getBaseUrl()));
		QueryResponse response = new QueryResponse();
		response.setIssues(page);
		response.setTotalCount(matching.size());
		// The select is not applied here; it is returned in the response with the prefixes for
		// later use.
		response.setPropertyRequest(new PropertyRequest(options.getSelect(), prefixes));
		return response;
	}

	/**
	 * "ABC-12" gives 12. A key without a hyphen is parsed whole, and a non-numeric result gives
	 * -1, so such keys sort first.
	 */
	private static long keyNumber(Issue issue) {
		String key = issue.getKey();
		try {
			return Long.parseLong(key.substring(key.lastIndexOf('-') + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean matchesTerms(Issue issue, String terms) {
		if (terms == null || terms.trim().isEmpty()) return true;
		// Matching is a case-insensitive substring test on summary and description joined by a
		// space. Quotes become spaces, and the text is split on whitespace and commas, with every
		// term required. For example "\"login error\", crash" needs login, error and crash.
		String text = (issue.getSummary() + " " + issue.getDescription()).toLowerCase();
		for (String term : terms.replace("\"", " ").split("[\\s,]+")) {
			if (!term.isEmpty() && !text.contains(term.toLowerCase())) return false;
		}
		return true;
	}

	private static boolean matchesWhere(Issue issue, WhereClause where) throws RioServiceException {
		if (where == null) return true;
		// Every child term must hold, as an AND. Any term that is not a comparison gives 400.
		for (SimpleTerm term : where.children()) {
			if (!(term instanceof ComparisonTerm)) throw new RioServiceException(400, msg(MsgCatalog.JIRAManager_CompoundTermsNotImplemented));
			ComparisonTerm c = (ComparisonTerm) term;
			String property = c.property().namespace + c.property().local;
			// A StringValue operand is compared by its unquoted value; any other operand is
			// compared by its String.valueOf text.
			String expected = c.operand() instanceof StringValue ? ((StringValue) c.operand()).value() : String.valueOf(c.operand());
			String actual;
			// Identifier maps to the key, title to the summary, type to the issue type name and
			// status to the status. Any other property gives 400.
			if (property.equals("http://purl.org/dc/terms/identifier")) actual = issue.getKey();
			else if (property.equals("http://purl.org/dc/terms/title")) actual = issue.getSummary();
			else if (property.equals("http://purl.org/dc/terms/type")) actual = issue.getIssueTypeObject().getName();
			else if (property.equals("http://open-services.net/ns/cm#status")) actual = issue.getStatus();
			else throw new RioServiceException(400, msg(MsgCatalog.JIRAManager_UnrecognizedProperty, property));
			boolean equal = expected.equals(actual);
			// Only = and != are accepted, and the test is exact and case-sensitive. Other
			// operators, such as <, give 400.
			if (c.operator() == ComparisonTerm.Operator.EQUALS) {
				if (!equal) return false;
			} else if (c.operator() == ComparisonTerm.Operator.NOT_EQUALS) {
				if (equal) return false;
			} else {
				throw new RioServiceException(400, msg(MsgCatalog.JIRAManager_UnrecognizedOperator, c.operator()));
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- filters

	public Collection<SearchRequest> getFiltersByUser(User user, String projectName, String baseURI)
			throws GenericEntityException, UnauthorizedException, ForbiddenException {
		// Only filters owned by the user are returned; a null user gives UnauthorizedException.
		if (user == null) throw new UnauthorizedException(msg(MsgCatalog.JIRAManager_UserCannotBeNull));
		return cm.getSearchRequestService().getOwnedFilters(user);
	}

	/** The id of the user's filter of that name, -1 when there is none. */
	public long getFilterIdFromUserNFilterName(User user, String filterName)
			throws GenericEntityException, UnauthorizedException, ForbiddenException {
		// The first owned filter whose name equals filterName exactly wins.
		for (SearchRequest f : getFiltersByUser(user, null, null)) {
			if (f.getName().equals(filterName)) return f.getId();
		}
		return -1;
	}

	/** The issues the filter finds, at most recordCount of them (0: all). */
	public List<JIRAIssue> getIssuesByFilterUser(User user, long filterId, String baseURL, QueryOptions options, int recordCount)
			throws GenericEntityException, UnauthorizedException, ForbiddenException {
		if (user == null) throw new UnauthorizedException(msg(MsgCatalog.JIRAManager_UserCannotBeNull));
		// A filter that the service does not return for this user is reported as forbidden.
		SearchRequest filter = cm.getSearchRequestService().getFilter(user, filterId);
		if (filter == null) throw new ForbiddenException("No filter " + filterId);
		try {
			// The filter's query runs as the given user. A SearchException is rethrown as
			// GenericEntityException with its message only.
			PagerFilter<Object> pager = recordCount > 0 ? new PagerFilter<Object>(0, recordCount) : PagerFilter.getUnlimitedFilter();
			List<JIRAIssue> ret = new ArrayList<JIRAIssue>();
			for (Issue issue : getSearchService().search(user, filter.getQuery(), pager).getIssues()) {
				ret.add(toIssue(issue, baseURL));
			}
			return ret;
		} catch (SearchException e) {
			throw new GenericEntityException(e.getMessage());
		}
	}

	// ---------------------------------------------------------------- views

	private static synchronized VelocityEngine getVelocity() {
		// Built under the class lock and assigned only after init, so one fully initialised engine
		// is shared. Templates load from the classpath as UTF-8, and Velocity logging is
		// discarded.
		if (velocity == null) {
			Properties p = new Properties();
			p.setProperty("resource.loader", "class");
			p.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
			p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
			p.setProperty("input.encoding", "UTF-8");
			p.setProperty("output.encoding", "UTF-8");
			VelocityEngine engine = new VelocityEngine();
			engine.init(p);
			velocity = engine;
		}
		return velocity;
	}

	/** Renders templates/&lt;folder&gt;&lt;template&gt; with the parameters, the i18n texts and the XSRF token. */
	public String renderVelocityTemplate(String folder, String template, Map<String, Object> params, HttpServletRequest req)
			throws VelocityException {
		VelocityContext context = new VelocityContext();
		// The caller's parameters go in first, so i18n, esc and atl_token overwrite any caller
		// values of the same names.
		for (Map.Entry<String, Object> e : params.entrySet()) context.put(e.getKey(), e.getValue());
		context.put("i18n", new Texts());
		context.put("esc", new JIRAUtility());
		// Fetching the token creates it when needed, so rendered forms carry the value that
		// isVerifiedXSRFToken later checks.
		if (req != null) context.put("atl_token", getXSRFToken(req));
		// folder is joined to template as is, so it needs its own trailing "/". A template that
		// cannot be found raises Velocity's ResourceNotFoundException, which is a
		// VelocityException.
		Template t = getVelocity().getTemplate("templates/" + folder + template, "UTF-8");
		StringWriter writer = new StringWriter();
		t.merge(context, writer);
		return writer.toString();
	}

	/** The texts of the views, for templates: $i18n.get("key"). */
	public static class Texts {
		/**
		 * Uses Messages.getString for view texts, whereas error messages go through
		 * getCatalogString.
		 */
		public String get(String key) {
			return com.ibm.oslc.cm.adaptor.jira.l10n.Messages.getString(key);
		}
	}

	public String renderIssueCreatorHTML(String projectKey, String issueTypeId, String folder, String template,
			Map<String, Object> params, HttpServletRequest req) throws VelocityException, RioServiceException {
		// The project is mapped with a null base, so its about is the relative "projects/KEY".
		// Priorities are passed as Jira Priority objects, and the caller's params map is changed
		// in place.
		params.put("project", getProject(projectKey, null));
		params.put("issueTypeId", issueTypeId);
		params.put("priorities", getAllPriorities());
		return renderVelocityTemplate(folder, template, params, req);
	}

	public String renderIssueLargePreviewHTML(JIRAIssue issue, String folder, String template, Map<String, Object> params,
			HttpServletRequest req) throws VelocityException {
		// Adds the issue to the caller's params map in place before rendering.
		params.put("issue", issue);
		return renderVelocityTemplate(folder, template, params, req);
	}

	// ---------------------------------------------------------------- mapping

	private static String lastSegment(String uri) {
		// One trailing slash is dropped first: "b/priorities/3/" gives "3". A string without a
		// slash is returned whole.
		if (uri == null) return null;
		String s = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
		return s.substring(s.lastIndexOf('/') + 1);
	}

	private static String first(Map<String, String[]> params, String name) {
		String[] v = params.get(name);
		// Returns null for a missing name, an empty array or an empty first value; only the first
		// value is used.
		return v == null || v.length == 0 || v[0].isEmpty() ? null : v[0];
	}

	private static String baseOf(JIRAProject project) {
		String about = project.getAbout();
		// Returns the text before the first "projects/". An about without it is returned whole,
		// and null stays null.
		int i = about == null ? -1 : about.indexOf("projects/");
		return i < 0 ? about : about.substring(0, i);
	}

	private String linksOf(JIRAIssue issue) {
		// The first custom field whose local name equals the links field id is used; its namespace
		// is not compared.
		if (issue.getCustomFields() == null) return null;
		for (JAXBElement<String> e : issue.getCustomFields()) {
			if (OSLC_LINKS_FIELD.getId().equals(e.getName().getLocalPart())) return e.getValue();
		}
		return null;
	}

	private static String eTagOf(Issue issue) {
		// The last-update time in milliseconds as a decimal string; toIssue and updateIssue's
		// If-Match check both use it.
		return String.valueOf(issue.getUpdated().getTime());
	}

	private String jiraBaseUrl() {
		// Jira's configured base URL, or "" when it is unset, in which case browse links become
		// relative, such as "/browse/KEY".
		String base = cm.getApplicationProperties().getString("jira.baseurl");
		return base == null ? "" : base;
	}

	private JIRAProject toProject(Project p, String baseURL) {
		JIRAProject ret = new JIRAProject();
		// A null baseURL gives the relative about "projects/KEY"; renderIssueCreatorHTML passes
		// null.
		ret.setAbout((baseURL == null ? "" : baseURL) + "projects/" + p.getKey());
		ret.setIdentifier(p.getKey());
		ret.setTitle(p.getName());
		ret.setInternalId(p.getId());
		ret.setURL(jiraBaseUrl() + "/browse/" + p.getKey());
		return ret;
	}

	private JIRAIssueType toIssueType(IssueType t, String baseURL) {
		JIRAIssueType ret = new JIRAIssueType();
		// The icon path from Jira is made absolute by prefixing Jira's base URL.
		ret.setAbout(baseURL + "issueTypes/" + t.getId());
		ret.setIdentifier(t.getId());
		ret.setTitle(t.getName());
		ret.setDescription(t.getDescription());
		ret.setIcon(new Resource<Object>(jiraBaseUrl() + t.getIconUrl()));
		ret.setSubTask(t.isSubTask());
		return ret;
	}

	private JIRAPriority toPriority(Priority p, String baseURL) {
		JIRAPriority ret = new JIRAPriority();
		ret.setAbout(baseURL + "priorities/" + p.getId());
		ret.setIdentifier(p.getId());
		ret.setTitle(p.getName());
		ret.setDescription(p.getDescription());
		ret.setIcon(new Resource<Object>(jiraBaseUrl() + p.getIconUrl()));
		return ret;
	}

	private JIRAComponent toComponent(ProjectComponent c, String baseURL) {
		JIRAComponent ret = new JIRAComponent();
		ret.setAbout(baseURL + "components/" + c.getId());
		ret.setIdentifier(String.valueOf(c.getId()));
		ret.setTitle(c.getName());
		ret.setDescription(c.getDescription());
		Project p = cm.getProjectManager().getProjectObj(c.getProjectId());
		// The project reference is set only when the component's project is found.
		if (p != null) ret.setProject(new Resource<JIRAProject>(baseURL + "projects/" + p.getKey()));
		return ret;
	}

	private JIRAVersion toVersion(Version v, String baseURL) {
		JIRAVersion ret = new JIRAVersion();
		// Versions are nested under their project, for example "b/projects/ABC/versions/10010".
		ret.setAbout(baseURL + "projects/" + v.getProjectObject().getKey() + "/versions/" + v.getId());
		ret.setIdentifier(String.valueOf(v.getId()));
		ret.setTitle(v.getName());
		ret.setProject(new Resource<JIRAProject>(baseURL + "projects/" + v.getProjectObject().getKey()));
		ret.setReleaseDate(v.getReleaseDate());
		ret.setSequence(v.getSequence());
		ret.setArchived(v.isArchived());
		ret.setReleased(v.isReleased());
		return ret;
	}

	private Person toPerson(User user, String baseURL) {
		Person p = new Person();
		p.setAbout(baseURL + "users/" + user.getName());
		p.setName(user.getDisplayName());
		// The email becomes a mailto: URI, or null when the user has none.
		p.setEmailAddress(user.getEmailAddress() == null ? null : URI.create("mailto:" + user.getEmailAddress()));
		return p;
	}

	private JIRAIssue toIssue(Issue issue, String baseURL) {
		// A null base becomes "", so URIs turn relative, such as "changerequests/ABC-1", for this
		// issue and all nested references.
		if (baseURL == null) baseURL = "";
		JIRAIssue ret = new JIRAIssue();
		ret.setAbout(baseURL + "changerequests/" + issue.getKey());
		ret.setIdentifier(issue.getKey());
		ret.setTitle(issue.getSummary());
		ret.setShortTitle(issue.getKey());
		ret.setDescription(issue.getDescription());
		ret.setEnvironment(issue.getEnvironment());
		ret.setType(issue.getIssueTypeObject() == null ? null : issue.getIssueTypeObject().getName());
		// Both status and jiraStatus carry Jira's status value.
		ret.setStatus(issue.getStatus());
		ret.setJiraStatus(issue.getStatus());
		ret.setResolution(issue.getResolution());
		ret.setCreated(issue.getCreated());
		ret.setModified(issue.getUpdated());
		ret.setURL(jiraBaseUrl() + "/browse/" + issue.getKey());
		// Computed the same way updateIssue checks If-Match, so a client can echo this value back.
		ret.setETag(eTagOf(issue));
		if (issue.getIssueTypeObject() != null) {
			// The issue type and priority are each referenced by URI and also inlined as full
			// objects.
			JIRAIssueType type = toIssueType(issue.getIssueTypeObject(), baseURL);
			Resource<JIRAIssueType> r = new Resource<JIRAIssueType>(type.getAbout());
			r.setInline(type);
			ret.setIssueType(r);
		}
		if (issue.getPriorityObject() != null) {
			JIRAPriority priority = toPriority(issue.getPriorityObject(), baseURL);
			Resource<JIRAPriority> r = new Resource<JIRAPriority>(priority.getAbout());
			r.setInline(priority);
			ret.setPriority(r);
		}
		ret.setProject(new Resource<JIRAProject>(baseURL + "projects/" + issue.getProjectObject().getKey()));
		// Components are referenced by URI only. Versions are mapped in full just to obtain their
		// nested about URI.
		for (ProjectComponent c : issue.getComponentObjects()) {
			ret.getComponents().add(new Resource<JIRAComponent>(baseURL + "components/" + c.getId()));
		}
		for (Version v : issue.getAffectedVersions()) {
			ret.getAffectedVersions().add(new Resource<JIRAVersion>(toVersion(v, baseURL).getAbout()));
		}
		for (Version v : issue.getFixVersions()) {
			ret.getFixesVersions().add(new Resource<JIRAVersion>(toVersion(v, baseURL).getAbout()));
		}
		// The reporter goes to creators and the assignee to contributors, each inlined as a
		// Person.
		if (issue.getReporter() != null) {
			Resource<Person> r = new Resource<Person>(baseURL + "users/" + issue.getReporter().getName());
			r.setInline(toPerson(issue.getReporter(), baseURL));
			ret.getCreators().add(r);
		}
		if (issue.getAssignee() != null) {
			Resource<Person> r = new Resource<Person>(baseURL + "users/" + issue.getAssignee().getName());
			r.setInline(toPerson(issue.getAssignee(), baseURL));
			ret.getContributors().add(r);
		}
		// The stored value is turned into a string with String.valueOf and emitted under JIRA_NS.
		// linksOf reads it back on update.
		Object links = issue.getCustomFieldValue(OSLC_LINKS_FIELD);
		if (links != null) {
			ret.getCustomFields().add(new JAXBElement<String>(new QName(JIRA_NS, OSLC_LINKS_FIELD.getId()), String.class, String.valueOf(links)));
		}
		return ret;
	}
}
