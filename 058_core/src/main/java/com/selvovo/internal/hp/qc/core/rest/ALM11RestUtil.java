/*
 * Builds the REST URLs used to talk to an ALM 11 server and turns raw entity field values into
 * longs, dates and strings. Most project-level URL methods return null for a null location and
 * otherwise start from getBaseUrl, which derives server, domain and project from the location URL
 * and throws CoreException when no server URL can be found. Server-level URLs (authentication,
 * site session, domains, projects, server properties) call QCUtil.getServerUrl directly and return
 * null instead of throwing. Query helpers append fields=, query=, page-size and start-index
 * parameters. Version-dependent methods choose path spellings or extra fields from a
 * QCServerMinorVersion.
 */
package com.selvovo.internal.hp.qc.core.rest;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.QCFilterFactory;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

/**
 * Utility methods for ALM 11 REST.
 */
public class ALM11RestUtil {

	private static final String RELEASE_BACKLOG_ITEMS = "/release-backlog-items";

	/**
	 * isPartialQueryURL treats a fields=* parameter as a full query, not a partial one.
	 */
	static final String FIELD_ALL = "*";

	/**
	 * Joined with either "?" or "&" in front, depending on whether it is the first parameter.
	 */
	static final String PARAM_FIELDS = "fields=";

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String PAGE_SIZE = "page-size=";

	private static final String START_INDEX = "start-index=";

	/**
	 * Appended after PAGE_SIZE to form the page-size=max parameter.
	 */
	private static final String MAX = "max";

	static final String QUERY_PARAM_SEPARATOR = "&";

	private static final String LOGIN_FORM_REQUIRED_Y = "login-form-required=y";

	private static final String AUTHENTICATION_POINT_AUTHENTICATE = "/authentication-point/authenticate";

	private static final String AUTHENTICATION_POINT_ALM_AUTHENTICATE = "/authentication-point/alm-authenticate";

	private static final String ENTITIES = "/entities";

	private static final String TEST_FOLDERS = "/test-folders";

	private static final String FIELDS = "/fields";

	private static final String LISTS = "/lists";

	private static final String RELEASES = "/releases";

	private static final String RELEASE_FOLDERS = "/release-folders";

	private static final String RELEASE_CYCLES = "/release-cycles";

	private static final String FAVORITES = "/favorites";

	private static final String FAVORITE_FOLDERS = "/favorite-folders";

	private static final String ATTACHMENTS = "/attachments";

	private static final String REST = "/rest";

	private static final String DOMAINS = "/domains";

	private static final String PROJECTS = "/projects";

	private static final String LOCK = "/lock";

	private static final String SERVER = "/server";

	static final String SLASH = "/";

	/**
	 * getCustomizationVersionUrl ends with this separator and no parameters after it.
	 */
	static final String QUERY_SEPARATOR = "?";

	private static final String USERS = "/users";

	private static final String CUSTOMIZATION = "/customization";

	private static final String EXTENSIONS_DEV = "/extensions/dev";

	private static final String PREFERENCES = "/preferences";

	private static final String WORKFLOW = "/workflow";

	private static final String TYPES = "/types";

	static final String QUERY = "query=";

	/**
	 * Surrounded by TERM_SEPARATOR to give " OR " between workspace ids in getWorkspacesUrl.
	 */
	private static final String OR = "OR";

	private static final String TERM_SEPARATOR = " ";

	private static final String CHECK_OUT = "/versions/check-out";

	private static final String UNDO_CHECK_OUT = "/versions/undo-check-out";

	private static final String CHECK_IN = "/versions/check-in";

	private static final String USERGROUPS = "/usergroups";
	private static final String SCM_BRANCH_RELEASES = "/scm-branch-releases";
	private static final String SCM_BRANCHES = "/scm-branches";
	/* spelling used by ALM 11.5+ (non-AGM) servers */
	private static final String SCM_BRANCHS = "/scm-branchs";
	private static final String SCM_REPOSITORIES = "/scm-repositories";
	/* spelling used by ALM 11.5+ (non-AGM) servers */
	private static final String SCM_REPOSITORYS = "/scm-repositorys";
	private static final String BUILD_SERVERS = "/build-servers";
	private static final String BUILD_TYPES = "/build-types";
	private static final String TEAMS = "/teams";
	private static final String REQUIREMENTS = "/requirements";
	private static final String SITE_SESSION = "/site-session";
	private static final String APMUISERVICES_CONFIGURATIONUSERS = "/apmuiservices/configurationusers/current-user";
	private static final String PRODUCT_GROUPS = "/product-groups";
	private static final String FIELD_PRODUCT_GROUPS = "productGroups";

	/**
	 * makeMinimalReleaseCycleQuery joins these with commas, giving "?fields=id,name,parent-id".
	 */
	private static final String[] FIELDS_PARTIAL_RELEASE_CYCLE = { "id", "name", "parent-id" };

	/**
	 * Passed to QueryUrlBuilder as required partial fields for task queries; the
	 * requirement-folder query extends this list with parent-id.
	 */
	static final String[] FIELDS_PARTIAL_TASK_REQUIRED = { "id", "name", "last-modified" };
	/**
	 * Handed to QueryUrlBuilder as the optional partial fields for both task and
	 * requirement-folder queries.
	 */
	static final String[] FIELDS_PARTIAL_TASK_OPTIONAL = { "type-id", "test-ver-stamp", "bug-ver-stamp",
			"req-ver-stamp", "ver-stamp", };
	private static final String[] FIELDS_PARTIAL_REQUIRED_FOR_REQ_FOLDERS = { "parent-id" };
	/**
	 * Field list for getRequirementsUrl, joined with commas after fields=.
	 */
	private static final String[] FIELDS_REQUIREMENTS = { "id", "name", "type-id", "product-group-id" };
	/**
	 * Field list for getWorkspacesUrl, joined with commas after fields=.
	 */
	private static final String[] FIELDS_PRODUCT_GROUPS = { "id", "name" };

	/**
	 * Uses only the first value and returns -1 if the list is empty, the first element is null, or
	 * its text is not a decimal long. For example, "42" gives 42, and "abc" or null text gives -1,
	 * because Long.parseLong throws NumberFormatException for both. The list itself must not be
	 * null.
	 */
	public static long getLong(List<Entity.Fields.Field.Value> values) {
		Entity.Fields.Field.Value firstValue = null;
		if (values.size() > 0) {
			firstValue = values.get(0);
		}
		if (firstValue != null) {
			String value = firstValue.getValue();
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Treats the input as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm:ss" in the JVM
	 * default time zone. Non-numeric text, including null, is returned unchanged, so
	 * already-formatted strings pass through as they are.
	 */
	public static String getTimeString(String timeString) {
		try {
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between threads.
			Date d = new Date(Long.parseLong(timeString));
			return new SimpleDateFormat(DATE_TIME_FORMAT).format(d);
		} catch (NumberFormatException e) {
			return timeString;
		}
	}

	/**
	 * Same as getTimeString but formats only the date part, "yyyy-MM-dd"; non-numeric input is
	 * returned unchanged.
	 */
	public static String getDateString(String dateString) {
		try {
			Date d = new Date(Long.parseLong(dateString));
			return new SimpleDateFormat(DATE_FORMAT).format(d);
		} catch (NumberFormatException e) {
			return dateString;
		}
	}

	/**
	 * Parses the first value with "yyyy-MM-dd HH:mm:ss". It returns null without logging when the
	 * list is empty or the first element is null. It logs a warning naming the value and
	 * fieldName, then returns null, when the text is null, empty or does not parse.
	 * DateFormat.parse reads from the start of the text, so characters after the seconds are
	 * ignored.
	 */
	public static Date getTime(String fieldName, List<Entity.Fields.Field.Value> values) {
		Entity.Fields.Field.Value firstValue = null;
		if (values.size() > 0) {
			firstValue = values.get(0);
		}
		if (firstValue != null) {
			String value = firstValue.getValue();
			if (value != null && value.length() > 0) {
				try {
					return new SimpleDateFormat(DATE_TIME_FORMAT).parse(value);
				} catch (ParseException e) {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
							Messages.ALM11RestUtil_Unable_to_convert_value_X_for_Y_to_time, value, fieldName), e));
					return null;
				} catch (NumberFormatException e) {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
							Messages.ALM11RestUtil_Unable_to_convert_value_X_for_Y_to_time, value, fieldName), e));
					return null;
				}
			} else {
				// The null or empty case logs without an attached exception and falls through to
				// the final null.
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
						Messages.ALM11RestUtil_Unable_to_convert_value_X_for_Y_to_time, value, fieldName)));
			}
		}
		return null;
	}

	/**
	 * Date-only counterpart of getTime, with no logging. It returns null for an empty list, a null
	 * element, null text or unparsable text. A full date-time string still parses, because the
	 * text after the date is ignored, so its time part is dropped.
	 */
	public static Date getDate(List<Entity.Fields.Field.Value> values) {
		Entity.Fields.Field.Value firstValue = null;
		if (values.size() > 0) {
			firstValue = values.get(0);
		}
		if (firstValue != null) {
			String value = firstValue.getValue();
			if (value == null) {
				return null;
			}
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(value);
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns the first value's text; an empty list and a null first value both give null, so the
	 * caller cannot tell them apart.
	 */
	public static String getFirstString(List<Entity.Fields.Field.Value> values) {
		Entity.Fields.Field.Value firstValue = null;
		if (values.size() > 0) {
			firstValue = values.get(0);
		}
		if (firstValue != null) {
			return firstValue.getValue();
		}
		return null;
	}

	/**
	 * Collection URL for a kind, e.g. base + "/defects". It is used for creating entities, and
	 * throws through getBaseUrl when the server URL cannot be resolved.
	 */
	public static String getNewEntityUrl(AbstractWebLocation location, String entityKind) throws CoreException {
		if (location == null || entityKind == null) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind;
	}

	/**
	 * A negative folderId gives null; zero is accepted.
	 */
	public static String getTestFolderUrl(AbstractWebLocation location, long folderId) throws CoreException {
		if (location == null || folderId < 0) {
			return null;
		}
		return getBaseUrl(location) + TEST_FOLDERS + SLASH + folderId;
	}

	/**
	 * Single-entity URL such as base + "/defects/17". The lock, check-out, undo-check-out,
	 * check-in and attachment methods below use the same guards and add a suffix to this form.
	 */
	public static String getEntityUrl(AbstractWebLocation location, String entityKind, long entityId)
			throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId;
	}

	public static String getEntityLockUrl(AbstractWebLocation location, String entityKind, long entityId)
			throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId + LOCK;
	}

	public static String getEntityCheckOutUrl(AbstractWebLocation location, String entityKind, long entityId)
			throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId + CHECK_OUT;
	}

	public static String getEntityUndoCheckOutUrl(AbstractWebLocation location, String entityKind, long entityId)
			throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId + UNDO_CHECK_OUT;
	}

	public static String getEntityCheckInUrl(AbstractWebLocation location, String entityKind, long entityId)
			throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId + CHECK_IN;
	}

	/**
	 * Points at the server root, not a project, so it needs no domain or project. validateUrl is
	 * passed on to QCUtil.getServerUrl, and an unresolved server gives null rather than an
	 * exception.
	 */
	public static String getAuthenticationUrl(AbstractWebLocation location, boolean validateUrl) {
		if (location == null) {
			return null;
		}
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), validateUrl);
		if (serverUrl == null) {
			return null;
		}
		return serverUrl + AUTHENTICATION_POINT_AUTHENTICATE;
	}

	/**
	 * Differs from getAuthenticationUrl only in the endpoint path, alm-authenticate.
	 */
	public static String getALM115AuthenticationUrl(AbstractWebLocation location, boolean validateUrl) {
		if (location == null) {
			return null;
		}
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), validateUrl);
		if (serverUrl == null) {
			return null;
		}
		return serverUrl + AUTHENTICATION_POINT_ALM_AUTHENTICATE;
	}

	/**
	 * Site-session endpoint under the server root's /rest path, with the same null handling as the
	 * authentication URLs.
	 */
	public static String getALMSiteSessionUrl(AbstractWebLocation location, boolean validateUrl) {
		if (location == null) {
			return null;
		}
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), validateUrl);
		if (serverUrl == null) {
			return null;
		}
		return serverUrl + REST + SITE_SESSION;
	}

	public static String getAttachmentsUrl(AbstractWebLocation location, String entityKind, long entityId)
			throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId + ATTACHMENTS;
	}

	/**
	 * attachmentIdentifier is appended as given; it is not passed through encodeString and is not
	 * checked for null.
	 */
	public static String getAttachmentUrl(AbstractWebLocation location, String entityKind, long entityId,
			String attachmentIdentifier) throws CoreException {
		if (location == null || entityKind == null || entityId < 0) {
			return null;
		}
		return getBaseUrl(location) + SLASH + entityKind + SLASH + entityId + ATTACHMENTS + SLASH + attachmentIdentifier;
	}

	public static String getFavoritesUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + FAVORITES;
	}

	public static String getFavoriteFoldersUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + FAVORITE_FOLDERS;
	}

	/**
	 * Resolves the server URL with validation turned off, unlike getBaseUrl, which validates.
	 */
	public static String getServerPropertiesUrl(AbstractWebLocation location) {
		if (location == null) {
			return null;
		}
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), false);
		if (serverUrl == null) {
			return null;
		}
		return serverUrl + REST + SERVER;
	}

	/**
	 * Uses the kind's singular ALM name under customization/entities, e.g. base +
	 * "/customization/entities/<singular>/fields".
	 */
	public static String getFieldsUrl(AbstractWebLocation location, QCConstants.QCTaskKind kind) throws CoreException {
		if (location == null || kind == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + ENTITIES + SLASH + kind.getAlmTaskKindSingular() + FIELDS;
	}

	public static String getSubTypeFieldsUrl(AbstractWebLocation location, QCConstants.QCTaskKind kind, Long typeId)
			throws CoreException {
		// typeId must be non-null and non-negative; either failure gives null rather than an
		// exception.
		if (location == null || kind == null || typeId == null || typeId < 0) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + ENTITIES + SLASH + kind.getAlmTaskKindSingular() + TYPES + SLASH
				+ typeId + FIELDS;
	}

	public static String getCustomizationVersionUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + EXTENSIONS_DEV + QUERY_SEPARATOR;
	}

	public static String getCustomizationUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + EXTENSIONS_DEV + PREFERENCES;
	}

	public static String getWorkflowUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + EXTENSIONS_DEV + WORKFLOW;
	}

	public static String getEntitiesUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + ENTITIES;
	}

	public static String getUsersUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + USERS;
	}

	public static String getRequirementTypesUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + ENTITIES + SLASH
				+ QCConstants.QCTaskKind.REQUIREMENT.getAlmTaskKindSingular() + TYPES;
	}

	/**
	 * Builds the minimal release query and, for Agile Manager servers, adds a fourth field:
	 * ".../releases?fields=id,name,parent-id,product-group-id". minorVersion is only read after
	 * the location check, so it must be non-null whenever location is non-null.
	 */
	public static String getReleasesUrl(QCConstants.QCServerMinorVersion minorVersion, AbstractWebLocation location)
			throws CoreException {
		if (location == null) {
			return null;
		}
		String url = getBaseUrl(location) + RELEASES;
		url = makeMinimalReleaseCycleQuery(url);
		if (minorVersion.isAgileManager()) {
			// Works because makeMinimalReleaseCycleQuery leaves the fields list as the last thing
			// in the URL, so a comma extends that list.
			url = url + ',' + "product-group-id";
		}
		return url;
	}

	public static String getReleaseFoldersUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		String url = getBaseUrl(location) + RELEASE_FOLDERS;
		return makeMinimalReleaseCycleQuery(url);
	}

	public static String getCyclesUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		String url = getBaseUrl(location) + RELEASE_CYCLES;
		return makeMinimalReleaseCycleQuery(url);
	}

	public static String getFieldsListsUrl(AbstractWebLocation location, QCConstants.QCTaskKind kind)
			throws CoreException {
		if (location == null || kind == null) {
			return null;
		}
		return getBaseUrl(location) + CUSTOMIZATION + ENTITIES + SLASH + kind.getAlmTaskKindSingular() + LISTS;
	}

	public static String getDomainsUrl(AbstractWebLocation location) {
		if (location == null) {
			return null;
		}
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), false);
		if (serverUrl == null) {
			return null;
		}
		return serverUrl + REST + DOMAINS;
	}

	/**
	 * domain is appended as given, without the path encoding that getBaseUrl applies to domain and
	 * project.
	 */
	public static String getProjectsUrl(AbstractWebLocation location, String domain) {
		if (location == null) {
			return null;
		}
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), false);
		if (serverUrl == null) {
			return null;
		}
		return serverUrl + REST + DOMAINS + SLASH + domain + PROJECTS;
	}

	public static String getUserGroupsUrl(AbstractWebLocation location, String userName) throws CoreException {
		if (location == null) {
			return null;
		}
		// encodeString turns spaces in the user name into %20 so the name stays one path segment.
		return getBaseUrl(location) + CUSTOMIZATION + USERGROUPS + SLASH + encodeString(userName);
	}

	/**
	 * The partial flag and repoConfig go to QueryUrlBuilder, which builds the URL from the filters
	 * and the task field sets defined above.
	 */
	public static String getQueryUrl(AbstractWebLocation location, QCConstants.QCTaskKind kind,
			List<QCFilter> filterValues, boolean partial, QCRepositoryConfiguration repoConfig) throws CoreException {
		QueryUrlBuilder builder = QueryUrlBuilder.builder(kind, location, partial, repoConfig);
		return builder.setFilterValues(filterValues).setRequiredPartialFields(FIELDS_PARTIAL_TASK_REQUIRED)
				.setOptionalPartialFields(FIELDS_PARTIAL_TASK_OPTIONAL).build();
	}

	/**
	 * Fails fast with a CoreException (code 7) when repoConfig is null or has no folder
	 * requirement type. This check comes before the location is used.
	 */
	public static String getRequirementFoldersQueryUrl(AbstractWebLocation location, QCRepositoryConfiguration repoConfig)
			throws CoreException {
		QCFilter reqFolderFilter = getRequirementFoldersFilter(repoConfig);
		if (reqFolderFilter == null) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core", 7,
					Messages.unable_to_retrieve_req_folders_missing_repoconfig));
		}
		// ArrayUtils.addAll concatenates the two arrays in order: id, name, last-modified,
		// parent-id.
		String[] requiredFields = (String[]) ArrayUtils.addAll(FIELDS_PARTIAL_TASK_REQUIRED,
				FIELDS_PARTIAL_REQUIRED_FOR_REQ_FOLDERS);
		// Requirement-folder queries are always partial, so only the listed fields are requested.
		QueryUrlBuilder builder = QueryUrlBuilder.builder(QCConstants.QCTaskKind.REQUIREMENT, location, true,
				repoConfig);
		return builder.setFilterValues(Collections.singletonList(reqFolderFilter))
				.setRequiredPartialFields(requiredFields).setOptionalPartialFields(FIELDS_PARTIAL_TASK_OPTIONAL)
				.build();
	}

	/**
	 * Looks up the folder type's id in the map from repoConfig.getRequirementTypes(true), then
	 * builds a requirement filter on RQ_TYPE_ID equal to that id. It returns null when the config
	 * or the id is missing.
	 */
	private static QCFilter getRequirementFoldersFilter(QCRepositoryConfiguration repoConfig) {
		if (repoConfig == null) {
			return null;
		}
		Long reqTypeFolder = repoConfig.getRequirementTypes(true).get(
				QCConstants.QCRequirementType.FOLDER.getQcRequirementType());
		if (reqTypeFolder == null) {
			return null;
		}
		return QCFilterFactory.toXmlName(QCConstants.QCTaskKind.REQUIREMENT).create(repoConfig,
				"RQ_TYPE_ID", Long.toString(reqTypeFolder));
	}

	/**
	 * True only when fields= appears as a parameter (right after "?" or "&") and fields=* does not
	 * appear. For example, "u?fields=id,name" gives true, "u?fields=*" and "u?query=x" give false.
	 * StringUtils.contains returns false for a null url, so null gives false.
	 */
	public static boolean isPartialQueryURL(String url) {
		return (StringUtils.contains(url, QUERY_PARAM_SEPARATOR + PARAM_FIELDS) || StringUtils.contains(url,
				QUERY_SEPARATOR + PARAM_FIELDS))
				&& !StringUtils.contains(url, PARAM_FIELDS + FIELD_ALL);
	}

	public static String makeMinimalReleaseCycleQuery(String url) {
		// Always adds "?", so the given URL must not already carry a query string.
		return url + QUERY_SEPARATOR + PARAM_FIELDS + StringUtils.join(FIELDS_PARTIAL_RELEASE_CYCLE, ',');
	}

	/**
	 * URLEncoder uses form encoding, which turns spaces into "+"; those are then changed to %20. A
	 * literal "+" in the input has already become %2B, so it is not affected, e.g. "a b+c" becomes
	 * "a%20b%2Bc". Null comes back as null.
	 */
	public static String encodeString(String path) {
		if (path != null) {
			try {
				return URLEncoder.encode(path, "UTF-8").replaceAll("\\+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this fallback returns
				// the text unencoded only if that encoder is missing.
				return path;
			}
		} else {
			return path;
		}
	}

	/**
	 * matches() requires the whole string to fit the pattern, so a trailing slash or query string
	 * makes it fail. Group 2 is the run of digits after one of the four listed collection names.
	 */
	private static Pattern entityUrlPattern = Pattern
			.compile(".*/rest/domains/.*/projects/.*/(requirements|defects|tests|project-tasks)/(\\d+)"); //$NON-NLS-1$

	/**
	 * For example, ".../rest/domains/D/projects/P/defects/15" gives 15. Null, non-matching text,
	 * or digits too large for a long give -1.
	 */
	public static long getIdFromEntityUrl(String value) {
		if (value != null) {
			Matcher matcher = entityUrlPattern.matcher(value);
			if (matcher.matches()) {
				value = matcher.group(2);
				try {
					return Long.parseLong(value);
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	public static String appendFormLoginRequired(String url) {
		// Always adds "?", so it is only correct for URLs that have no query yet.
		return url + QUERY_SEPARATOR + LOGIN_FORM_REQUIRED_Y;
	}

	/**
	 * Picks the separator by looking for "?": "u" becomes "u?page-size=max", and "u?fields=id"
	 * becomes "u?fields=id&page-size=max".
	 */
	public static String appendMaxPageSize(String url) {
		String result = url;
		if (url.contains(QUERY_SEPARATOR)) {
			result += QUERY_PARAM_SEPARATOR;
		} else {
			result += QUERY_SEPARATOR;
		}
		result += PAGE_SIZE + MAX;
		return result;
	}

	/**
	 * Same separator rule as appendMaxPageSize, e.g. "u?page-size=max" with 200 becomes
	 * "u?page-size=max&start-index=200".
	 */
	public static String appendStartIndex(String url, long startIndex) {
		String result = url;
		if (url.contains(QUERY_SEPARATOR)) {
			result += QUERY_PARAM_SEPARATOR;
		} else {
			result += QUERY_SEPARATOR;
		}
		result += START_INDEX + startIndex;
		return result;
	}

	public static String getScmBranchReleasesUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + SCM_BRANCH_RELEASES;
	}

	/**
	 * ALM 11.5+ (non-AGM) servers use a different spelling for the branch url
	 */
	public static String getScmBranchUrl(QCConstants.QCServerMinorVersion version, AbstractWebLocation location,
			long branchId) throws CoreException {
		if (location == null) {
			return null;
		}
		// version is only read after the location check, so it must be non-null whenever location
		// is non-null.
		if (version.isALM115PlusNotAgm()) {
			return getBaseUrl(location) + SCM_BRANCHS + SLASH + branchId;
		} else {
			return getBaseUrl(location) + SCM_BRANCHES + SLASH + branchId;
		}
	}

	/**
	 * ALM 11.5+ (non-AGM) servers use a different spelling for the repositories url
	 */
	public static String getScmRepositoryUrl(QCConstants.QCServerMinorVersion version, AbstractWebLocation location,
			long repositoryId) throws CoreException {
		if (location == null) {
			return null;
		}
		// Same version rule as getScmBranchUrl, applied to the repository path.
		if (version.isALM115PlusNotAgm()) {
			return getBaseUrl(location) + SCM_REPOSITORYS + SLASH + repositoryId;
		} else {
			return getBaseUrl(location) + SCM_REPOSITORIES + SLASH + repositoryId;
		}
	}

	public static String getBuildTypesUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + BUILD_TYPES;
	}

	public static String getBuildTypeUrl(AbstractWebLocation location, long repositoryId) throws CoreException {
		if (location == null) {
			return null;
		}
		// The value of repositoryId becomes the last path segment under /build-types.
		return getBaseUrl(location) + BUILD_TYPES + SLASH + repositoryId;
	}

	public static String getBuildServerUrl(AbstractWebLocation location, long repositoryId) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + BUILD_SERVERS + SLASH + repositoryId;
	}

	/**
	 * Every project-scoped URL in this class starts from this base, for example server +
	 * "/rest/domains/D/projects/P". The server URL is resolved with validation on, and a null
	 * result throws a not-found CoreException carrying the location URL. Domain and project are
	 * each path-encoded before they are joined in.
	 */
	static String getBaseUrl(AbstractWebLocation location) throws CoreException {
		String serverUrl = QCUtil.getServerUrl(location.getUrl(), true);
		if (serverUrl == null) {
			throw new CoreException(RepositoryStatus.createNotFoundError(location.getUrl(), "com.selvovo.hp.qc.core"));
		}
		String domain = getDomain(location);
		String project = getProject(location);
		return serverUrl + REST + DOMAINS + SLASH + domain + PROJECTS + SLASH + project;
	}

	/**
	 * If path encoding fails, a warning is logged and the project name is returned unencoded, so
	 * URL building still goes on.
	 */
	private static String getProject(AbstractWebLocation location) {
		String project = QCUtil.getProject(location.getUrl());
		try {
			project = URIUtil.encodePath(project);
		} catch (URIException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
					Messages.ALM11RestUtil_Unable_to_encode_project_X, project), e));
		}
		return project;
	}

	/**
	 * Mirrors getProject: on an encoding failure it logs a warning and returns the unencoded
	 * domain.
	 */
	private static String getDomain(AbstractWebLocation location) {
		String domain = QCUtil.getDomain(location.getUrl());
		try {
			domain = URIUtil.encodePath(domain);
		} catch (URIException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind(
					Messages.ALM11RestUtil_Unable_to_encode_domain_X, domain), e));
		}
		return domain;
	}

	// builds .../release-backlog-items?query={entity-id[<id>];entity-type[<kind>]} (query encoded)
	public static String getBacklogItemQueryUrlForDefectOrRequirement(AbstractWebLocation location, long entityId,
			QCConstants.QCTaskKind kind) throws CoreException {
		if (location == null) {
			return null;
		}
		String query = getBacklogItemQueryForDefectOrRequirement(entityId, kind);
		// The braces are added before encoding, so they are encoded too. For id 5 the query begins
		// "%7Bentity-id%5B5%5D%3Bentity-type%5B", and "[", "]", ";" and the braces are all
		// percent-encoded.
		query = "{" + query + "}"; //$NON-NLS-1$ //$NON-NLS-2$
		return getBaseUrl(location) + RELEASE_BACKLOG_ITEMS + QUERY_SEPARATOR + QUERY + encodeString(query);
	}

	/**
	 * Returns the bare query text, with no braces and no encoding;
	 * getBacklogItemQueryUrlForDefectOrRequirement adds both.
	 */
	static String getBacklogItemQueryForDefectOrRequirement(long entityId, QCConstants.QCTaskKind kind) {
		return "entity-id" + "[" + entityId + "];" + "entity-type" + "[" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ kind.getAlmTaskKindSingular() + "]"; //$NON-NLS-1$
	}

	public static String getBacklogItemUrl(AbstractWebLocation location, long entityId) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + RELEASE_BACKLOG_ITEMS + SLASH + entityId;
	}

	public static String getTeamsUrl(AbstractWebLocation location) throws CoreException {
		if (location == null) {
			return null;
		}
		return getBaseUrl(location) + TEAMS;
	}

	public static String getRequirementsUrl(AbstractWebLocation location, long reqTypeId) throws CoreException {
		if (location == null) {
			return null;
		}
		String url = getBaseUrl(location) + REQUIREMENTS;
		// For reqTypeId 3, the URL becomes
		// ".../requirements?query=%7Btype-id%5B3%5D%7D&fields=id,name,type-id,product-group-id".
		String query = "{" + "type-id" + '[' + reqTypeId + ']' + '}'; //$NON-NLS-1$//$NON-NLS-2$
		query = encodeString(query);
		return url + QUERY_SEPARATOR + QUERY + query + QUERY_PARAM_SEPARATOR + PARAM_FIELDS
				+ StringUtils.join(FIELDS_REQUIREMENTS, ',');
	}

	/**
	 * The URL depends only on location: it targets the current-user resource and asks only for the
	 * productGroups field.
	 */
	public static String getUserWorkspacesUrl(AbstractWebLocation location, String username) throws CoreException {
		if (location == null) {
			return null;
		}

		String url = getBaseUrl(location) + APMUISERVICES_CONFIGURATIONUSERS;
		url += QUERY_SEPARATOR + PARAM_FIELDS + FIELD_PRODUCT_GROUPS;
		return url;
	}

	public static String getWorkspacesUrl(AbstractWebLocation location, Long... workspaceIds) throws CoreException {
		if (location == null) {
			return null;
		}

		String url = getBaseUrl(location) + PRODUCT_GROUPS;
		// Ids are joined with " OR ", so ids 4 and 9 give "{id[4 OR 9]}", which is encoded to
		// "%7Bid%5B4%20OR%209%5D%7D". An empty varargs array gives "{id[]}".
		String query = "{" + "id" + '[' + StringUtils.join(workspaceIds, TERM_SEPARATOR + OR + TERM_SEPARATOR) + ']' + '}'; //$NON-NLS-1$ //$NON-NLS-2$
		String encodedQuery = encodeString(query);

		url += QUERY_SEPARATOR + QUERY + encodedQuery + QUERY_PARAM_SEPARATOR + PARAM_FIELDS
				+ StringUtils.join(FIELDS_PRODUCT_GROUPS, ',');

		return url;
	}

	/**
	 * Reads the repository property with NumberUtils.toInt, which falls back to
	 * MAX_MULTI_TASKDATA_BATCHSIZE for missing or non-numeric text. Values of zero or below, or
	 * 100 and above, also give 100. For example, "25" gives 25, "250" gives 100 and "abc" gives
	 * 100. A null repository gives 100.
	 */
	public static int getMultiTaskDataBatchSize(TaskRepository repository) {
		if (repository == null) {
			return MAX_MULTI_TASKDATA_BATCHSIZE;
		}
		int batchSize = NumberUtils.toInt(repository.getProperty("com.selvovo.hp.multiTaskDataBatchSize"),
				MAX_MULTI_TASKDATA_BATCHSIZE);
		return (batchSize <= 0 || batchSize >= ALM11RestUtil.MAX_MULTI_TASKDATA_BATCHSIZE) ? ALM11RestUtil.MAX_MULTI_TASKDATA_BATCHSIZE
				: batchSize;
	}

	/**
	 * Both the default and the upper bound of getMultiTaskDataBatchSize.
	 */
	public static final int MAX_MULTI_TASKDATA_BATCHSIZE = 100;

	/**
	 * Reads the stored enum constant name; a missing or empty property gives null. valueOf throws
	 * IllegalArgumentException for a name that is not a constant. taskRepository must be non-null.
	 */
	public static QCConstants.QCServerMinorVersion getMinorVersion(TaskRepository taskRepository) {
		String minorVersionString = taskRepository.getProperty("com.selvovo.hp.qc.server.minor.version");
		if (!StringUtils.isEmpty(minorVersionString)) {
			return QCConstants.QCServerMinorVersion.valueOf(minorVersionString);
		}
		return null;
	}
}
