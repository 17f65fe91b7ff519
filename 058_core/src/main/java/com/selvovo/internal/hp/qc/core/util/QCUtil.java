package com.selvovo.internal.hp.qc.core.util;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.AbstractQCClientFactory;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.util.QCConstants.CommentParsingStrategy;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCAuthState;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerMinorVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.HTML;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.commons.core.HtmlTag;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class QCUtil {
	private static final Pattern HTML_BODY_PATTERN = Pattern.compile("<html>\\s*<body>\n*(.*?)\n*</body>\\s*</html>",
			Pattern.DOTALL);
	private static final String FOLDER_SEPARATOR = "/";
	private static final String PATTERN_SAAS_HP_COM = ".*\\.saas\\.hp\\.com:?\\d*\\/.*";
	
	private static final String AGM_ENTITY_ID = ";entityId=";
	private static final String AGM_URL_UPDATE_KIND = "#product/backlog_items/shared.update;entityTypeName=";
	private static final String AGM_URL_POSTFIX = "/apm/";
	private static final String AGM_TASKBOARD_POSTFIX = "#release/taskboard/default";
	private static final String AGM_WEBUI_ALM = "/webui/alm/";

	private static final String COM_HP_QC_UI = "com.hp.qc.ui";

	private static final String REPOSITORY_URL_DELIMETER = ";";
	private static final String START_A_JSP = "/start_a.jsp";
	private static final String START_A_HTM = "/start_a.htm";

	private static final String PREFIX_TESTDIRECTOR_URL = "testdirector:";

	private static final int OLE_DATE_OFFSET = 25569;
	private static final int MILIS_IN_A_DAY = 86400000;

	private static final String DELIMETER_TASK_ID = "::";

	/**
	 * getFormattedId output is parsed back with this pattern (via getTaskIdFromTaskUrl), so short
	 * names must stay within these four alternatives to round-trip. The prefix is matched
	 * upper-cased, and '_' is optional, so "def_12" and "DEF12" both work.
	 */
	public static final Pattern TASK_KEY_FORMAT = Pattern.compile("(DEF|REQ|TASK|TEST)_?(\\d+)");

	private QCUtil() {
		// prevent construction
	}

	public static String createRepositoryUrl(String serverUrl, String domain, String project) {
		Assert.isNotNull(serverUrl);
		Assert.isNotNull(domain);
		Assert.isNotNull(project);

		serverUrl = cleanServerUrl(serverUrl);
		return new StringBuilder(serverUrl).append(REPOSITORY_URL_DELIMETER).append(domain)
				.append(REPOSITORY_URL_DELIMETER).append(project).toString();
	}

	public static String cleanUrl(String url) {
		if (isValidUrl(url)) {
			String serverUrl = getServerUrl(url);
			String domain = getDomain(url);
			String project = getProject(url);

			url = new StringBuilder(serverUrl).append(REPOSITORY_URL_DELIMETER).append(domain)
					.append(REPOSITORY_URL_DELIMETER).append(project).toString();
		}

		return url;
	}

	private static String getPortionOfUrl(String url, int portionOfTheUrl) {
		String portionOfUrl = null;
		// String.split drops trailing empty strings, so "s;d;" splits into two parts and is
		// rejected. A leading empty part, as in ";d;p", is kept.
		String[] split = url.split(REPOSITORY_URL_DELIMETER);

		if (split.length == 3) {
			portionOfUrl = split[portionOfTheUrl];
		}
		return portionOfUrl;
	}

	public static String getServerUrl(String url, boolean isOnline) {
		if (isValidUrl(url)) {
			return getServerUrl(url);
		}

		// Offline, the first segment is used even when the URL lacks three parts, so url must not
		// be null here. Online, an invalid URL yields null.
		if (!isOnline) {
			String[] values = url.split(REPOSITORY_URL_DELIMETER);
			String serverUrl = null;
			if (values.length >= 1) {
				serverUrl = values[0];
			}

			serverUrl = cleanServerUrl(serverUrl);

			return serverUrl;
		}

		return null;
	}

	/**
	 * Get the server portion of the server URL. This string is the first part of the repository URL.
	 * 
	 * @param url
	 * @return the server URL
	 */
	public static String getServerUrl(String url) {
		String serverUrl = getPortionOfUrl(url, 0);
		serverUrl = cleanServerUrl(serverUrl);
		
		return serverUrl;
	}

	/**
	 * Parse an AgileManager URL
	 * @param url
	 * @return array with 4 elements: [server url, domain, project, tenant id] or null if this this is not a valid AgileManager URL.
	 */
	public static String[] parseAgileManagerURL(String url) {
		// Three layouts are tried in order. Example for the second layout:
		// ".../agm/webui/alm/dom_1001/proj/apm" gives [".../agm", "dom_1001", "proj", "1001"].
		Pattern agmPattern = Pattern.compile("(.+/\\w+)/webui/alm/(.+?)/(.+?)/.*?TENANTID=(\\d+).*");
		Matcher matcher = agmPattern.matcher(url);
		
		if (matcher.matches()) {
			// This pattern has four groups, so the result is [server, domain, project, tenant], in
			// the same order as the later branches.
			String[] result = new String[matcher.groupCount()];
			for (int i=0;i<result.length;i++) {
				result[i]=matcher.group(i+1);
			}
			return result;
		} else {
			agmPattern = Pattern.compile("(.+/\\w+)/webui/alm/([^/]+_(\\d+))/(.+?)(/.*)?");
			matcher = agmPattern.matcher(url);
			if (matcher.matches()) {
				return new String[] { matcher.group(1), matcher.group(2), matcher.group(4), matcher.group(3) };
			} else {
				// The reluctant prefix makes the tenant the first run of digits in the domain
				// segment, e.g. "acme12x" gives "12".
				agmPattern = Pattern.compile("(.+/\\w+)/webui/alm/([^/]*?(\\d+)[^/]*)/(.+?)(/.*)?");
				matcher = agmPattern.matcher(url);
				if (matcher.matches()) {
					return new String[] { matcher.group(1), matcher.group(2), matcher.group(4), matcher.group(3) };
				} else {
					return null;
				}
			}
		}
	}
	
	public static String getTenantId(String projectAndDomain) {
		Pattern tenantPattern = Pattern.compile("[^/]+_(\\d+)");
		Matcher tenantMatcher = tenantPattern.matcher(projectAndDomain);
		// The whole string must be "name_digits". The greedy prefix makes the tenant the digits
		// after the last '_'.
		if (tenantMatcher.matches()) {
			return tenantMatcher.group(1);
		} else {
			return null;
		}
	}
	
	private static String cleanServerUrl(String serverUrl) {
		// The slash is stripped first, so "…/start_a.jsp/" is also reduced. Only one trailing
		// slash is removed. The start page suffix is cut at its first occurrence.
		if (serverUrl != null && serverUrl.endsWith("/")) {
			serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
		}

		if (serverUrl != null && serverUrl.endsWith(START_A_JSP)) {
			serverUrl = serverUrl.substring(0, serverUrl.indexOf(START_A_JSP));
		} else if (serverUrl != null && serverUrl.endsWith(START_A_HTM)) {
			serverUrl = serverUrl.substring(0, serverUrl.indexOf(START_A_HTM));
		}
		return serverUrl;
	}

	/**
	 * Get the domain portion of the server URL. This string is the second part of the repository URL.
	 * 
	 * @param url
	 * @return the domain
	 */
	public static String getDomain(String url) {
		return getPortionOfUrl(url, 1);
	}

	/**
	 * Get the project portion of the server URL. This string is the third part of the repository URL.
	 * 
	 * @param url
	 * @return the project
	 */
	public static String getProject(String url) {
		return getPortionOfUrl(url, 2);
	}

	/**
	 * Test if the given URL is properly formatted.
	 * 
	 * @param url
	 *            the URL to test
	 * @return <code>true</code> if the URL has a server, domain and project portion</code>
	 */
	public static boolean isValidUrl(String url) {
		// Valid means exactly three ';'-separated parts. A ';' inside a domain or project makes
		// the URL invalid.
		if (url == null || url.length() == 0) {
			return false;
		}

		String[] split = url.split(REPOSITORY_URL_DELIMETER);

		if (split.length == 3) {
			return true;
		}
		return false;
	}

	/**
	 * Create a task ID for a task, based on the task kind and entity id
	 * 
	 * @param taskKind
	 * @param entityId
	 * @return the task ID
	 */
	public static String getTaskId(QCTaskKind taskKind, long entityId) {
		return new StringBuilder(taskKind.getQcTaskKind()).append(DELIMETER_TASK_ID).append(entityId).toString();
	}

	/**
	 * Update a task key as a task id.
	 * 
	 * @param taskKey
	 * @return an updated task id
	 */
	public static String getTaskIdFromTaskKey(String taskKey) {
		Long entityId = QCUtil.getIdFromTaskId(taskKey);
		QCTaskKind qcTaskKind = QCUtil.getTaskKindFromTaskId(taskKey);
		// Short keys and "kind::id" ids both normalize to "kind::id". Anything unrecognized is
		// returned as given.
		if (qcTaskKind != null && entityId != null) {
			return QCUtil.getTaskId(qcTaskKind, entityId);
		}
		return taskKey;
	}

	/**
	 * Get the task kind from the task id
	 * 
	 * @param taskId
	 * @return the task kind
	 */
	public static QCTaskKind getTaskKindFromTaskId(String taskId) {
		if (taskId != null) {
			String[] split = taskId.split(DELIMETER_TASK_ID);

			if (split.length == 2) {
				// Exactly one "::" is required; otherwise the short key form (e.g. "DEF12") is
				// tried.
				return QCTaskKind.getFromQcTaskKind(split[0]);
			}

			Matcher m = TASK_KEY_FORMAT.matcher(taskId.toUpperCase());
			if (m.matches()) {
				return QCTaskKind.getFromShortName(m.group(1));
			}
		}
		return null;
	}

	/**
	 * Get the entity id from the task id
	 * 
	 * @param taskId
	 * @return the entity id or -1 if no valid entity id can be returned
	 */
	public static long getIdFromTaskId(String taskId) {
		if (taskId != null) {
			String[] split = taskId.split(DELIMETER_TASK_ID);
			if (split.length == 2) {
				try {
					// Both the "kind::id" form and the short key form are accepted. Unparsable or
					// overflowing numbers give -1.
					return Long.parseLong(split[1]);
				} catch (NumberFormatException e) {
					return -1;
				}
			}

			Matcher m = TASK_KEY_FORMAT.matcher(taskId.toUpperCase());
			if (m.matches()) {
				try {
					return Long.parseLong(m.group(2));
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Get the formatted task id (ie: TASK1 or DEF1) that a user should see from the full task id
	 * 
	 * @param taskId
	 * @return the formatted task id or the original task id if the original was invalid
	 */
	public static String getFormattedId(String taskId) {
		QCTaskKind qcTaskKind = getTaskKindFromTaskId(taskId);
		long entityId = getIdFromTaskId(taskId);
		if (qcTaskKind != null && entityId != -1) {
			return new StringBuilder(qcTaskKind.getShortName()).append(entityId).toString();
		}
		return taskId;
	}

	/**
	 * Get the formatted task id (ie: TASK1 or DEF1) that a user should see from the qc task kind and entity id
	 * 
	 * @param taskKind
	 * @param entityId
	 * @return the formatted task id
	 */
	public static String getFormattedId(QCTaskKind taskKind, long entityId) {
		return getFormattedId(getTaskId(taskKind, entityId));
	}

	public static QCTaskKind getTaskKind(IRepositoryQuery repositoryQuery) {
		if (repositoryQuery == null) {
			return null;
		}

		return QCTaskKind.getFromQcTaskKind(repositoryQuery.getAttribute("com.selvovo.hp.qc.query.task.kind"));
	}

	public static boolean isFavoritesQuery(IRepositoryQuery repositoryQuery) {
		return "com.selvovo.hp.qc.query.kind.favorite".equals(repositoryQuery
				.getAttribute("com.selvovo.hp.qc.query.kind"));
	}

	public static boolean isCustomQuery(IRepositoryQuery repositoryQuery) {
		return "com.selvovo.hp.qc.query.kind.custom".equals(repositoryQuery
				.getAttribute("com.selvovo.hp.qc.query.kind"));
	}

	public static boolean isPredefinedQuery(IRepositoryQuery repositoryQuery) {
		return "com.selvovo.hp.qc.query.kind.predefined".equals(repositoryQuery.getAttribute("com.selvovo.hp.qc.query.kind"));
	}

	/**
	 * Convert a COM date (double) to a Date object accounting for timezones.
	 * 
	 * @param comDate
	 * @return date
	 */
	public static long comDateToLong(double comDate) {
		//not known, do not do anything.
		if(comDate == 0){
			// 0 is the "no date" value in both directions, so no real date converts to or from 0.
			return 0;
		}
		
		// COM dates count days from their own epoch, and OLE_DATE_OFFSET is that epoch's day count
		// to the Java epoch. Example: 25570.5 gives (1.5 * 86400000) = 129600000 ms as local wall
		// time. In a zone at UTC+2 the 7200000 offset is subtracted, giving 122400000 ms UTC. The
		// cast drops fractional milliseconds.
		long longDate = (long) ((comDate - OLE_DATE_OFFSET) * MILIS_IN_A_DAY);

		//get tz shift in ms
		int tzOffset = TimeZone.getDefault().getOffset(longDate);
		
		longDate -= tzOffset;
		return longDate;
	}

	/**
	 * Convert a Date object to a COM date(double) accounting for timezones.
	 * 
	 * @param date
	 * @return date
	 */
	public static double longToComDate(long date) {
		//if there is no date, convert to 0
		if(date == 0){
			return 0;
		}
		
		//get tz shift in ms
		int tzOffset = TimeZone.getDefault().getOffset(date);
		// Inverse of comDateToLong. Example: 122400000 + 7200000 = 129600000 ms, which is 1.5
		// days, plus 25569 gives 25570.5.
		return ((date + tzOffset) / (double) MILIS_IN_A_DAY) + OLE_DATE_OFFSET;
	}

	public static String getServerNameFromRepositoryVersion(TaskRepository taskRepository) {
		QCServerVersion serverVersion = getServerVersionFromRepositoryVersion(taskRepository);
		if (serverVersion != null) {
			return serverVersion.toString();
		}
		return Messages.QCUtil_Unknown_HP_server;
	}

	public static QCServerVersion getServerVersionFromRepositoryVersion(TaskRepository taskRepository) {
		Assert.isNotNull(taskRepository);
		String version = taskRepository.getProperty("com.selvovo.hp.qc.server.version");
		return QCServerVersion.fromVersion(version);
	}

	public static QCServerVersion getServerVersionFromTask(ITask task) {
		Assert.isNotNull(task);
		String version = task.getAttribute("com.selvovo.hp.qc.server.version");
		return QCServerVersion.fromVersion(version);
	}

	public static QCClientVersion getClientVersionFromTaskRepository(TaskRepository taskRepository) {
		Assert.isNotNull(taskRepository);
		String id = taskRepository.getProperty("com.selvovo.hp.qc.client.version");
		return QCClientVersion.fromId(id);
	}

	public static QCServerMinorVersion getServerMinorVersionFromTaskRepository(TaskRepository taskRepository) {
		Assert.isNotNull(taskRepository);
		String property = taskRepository.getProperty("com.selvovo.hp.qc.server.minor.version");
		return QCServerMinorVersion.fromString(property);
	}

	public static boolean isAgileManager(TaskRepository taskRepository) {
		return getServerMinorVersionFromTaskRepository(taskRepository).isAgileManager();
	}

	public static boolean hasPredefinedQueries(TaskRepository taskRepository) {
		return isAgileManager(taskRepository);
	}

	public static boolean hasFavouriteQueries(TaskRepository taskRepository) {
		return !isAgileManager(taskRepository);
	}

	public static String getHtmlFromPlainText(String text) {
		// Input already starting with <html> (case-insensitive, after leading whitespace) is
		// returned untouched.
		if (text.trim().toLowerCase().startsWith("<html>")) {
			return text;
		}

		// CRLF is normalized first so no '\r' is left in front of the inserted <br>. Example:
		// "a\r\nb" gives "<html><body>\na\n<br>\nb\n</body></html>".
		text = text.replaceAll("\r\n", "\n");
		text = text.replaceAll("\n", "\n<br>\n");
		text = new StringBuilder("<html><body>\n").append(text).append("\n</body></html>").toString();
		return text;
	}

	/**
	 * Will use the Whitespace so that the HTML looks as close as possible to the rest of the body.
	 * <p>
	 * Adds missing html and body tags. Depending on the server version, some block tags are replaced with a similar
	 * tag or with a line break.
	 * 
	 * @param html
	 *            The HTML that might be fixed.
	 * @return The html with missing tags added
	 */
	public static String fixHtml(QCServerVersion serverVersion, String html) {
		if (StringUtils.isEmpty(html)) {
			return html;
		}

		StringBuilder newHtml = new StringBuilder();
		try {
			boolean sawBodyEnd = false;
			boolean sawEndHtml = false;
			// Whitespace-only input becomes an empty wrapper "<html><body>\n\n</body></html>".
			// Null or empty input is returned unchanged, as is the input when tokenizing fails.
			if (html.trim().length() != 0) {
				int tokenCount = 0;
				HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(html), null);
				for (HtmlStreamTokenizer.Token t = tokenizer.nextToken(); t.getType() != HtmlStreamTokenizer.Token.EOF; t = tokenizer
						.nextToken()) {
					tokenCount++;

					// The first token gets "<html>" injected unless it is <html> itself. The count
					// is then bumped to 2 so the same token is checked again for <body>. If the
					// first token is <html>, the next token is checked for <body> instead. After
					// an injection the count passes 2, so neither check fires again.
					if (tokenCount == 1
							&& (t.getType() != HtmlStreamTokenizer.Token.TAG || ((HtmlTag) t.getValue()).getTagType() != HTML.Tag.HTML)) {
						newHtml.append("<html>");
						tokenCount++;
					}
					if (tokenCount == 2
							&& (t.getType() != HtmlStreamTokenizer.Token.TAG || ((HtmlTag) t.getValue()).getTagType() != HTML.Tag.BODY)) {
						newHtml.append("<body>\n");
						tokenCount++;
					}

					if (t.getType() == HtmlStreamTokenizer.Token.TAG) {
						HtmlTag tag = (HtmlTag) t.getValue();

						if (tag.getTagType() == HTML.Tag.BODY && tag.isEndTag()) {
							sawBodyEnd = true;
						} else if (tag.getTagType() == HTML.Tag.HTML && tag.isEndTag()) {
							sawEndHtml = true;
						}

						addToken(serverVersion, newHtml, t, tag);
					} else {
						// regular text or whitespace
						newHtml.append(t.toString());
					}
				}
			} else {
				newHtml.append("<html><body>\n");
			}

			// A missing </body> appends both closing tags, even if </html> was already seen. If
			// only </html> is missing, just that tag is added.
			if (!sawBodyEnd) {
				newHtml.append("\n</body></html>");
			} else if (!sawEndHtml) {
				newHtml.append("</html>");
			}

			// Collapses whitespace between the wrapper tags, so the injected "<body>\n" right
			// after <html> ends up as "<html><body>".
			return newHtml.toString().replaceAll("<html>\\s*<body>", "<html><body>")
					.replaceAll("</body>\\s*</html>", "</body></html>");
		} catch (Exception e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
					Messages.QCUtil_Error_while_cleaning_html, e));
			return html;
		}
	}

	private static void addToken(QCServerVersion qcServerVersion, StringBuilder newHtml, HtmlStreamTokenizer.Token t,
			HtmlTag tag) {
		if (qcServerVersion == QCServerVersion.ALM_11) {
			// ALM 11 keeps the markup, with <p> mapped to <div align="left"> and </p> to </div>.
			if (tag.getTagType() == HTML.Tag.P) {
				newHtml.append(t.getWhitespace());
				if (tag.isEndTag()) {

					newHtml.append("</div>");
				} else {
					newHtml.append("<div align=\"left\">");
				}
			} else {
				newHtml.append(t.toString());
			}
		} else {
			// On servers other than ALM 11, these block tags and anchors are removed, keeping only
			// their leading whitespace, and each closing tag becomes <br>. Anchor text stays but
			// the link target is lost.
			if (tag.getTagType() == HTML.Tag.DIV || tag.getTagType() == HTML.Tag.P
					|| tag.getTagType() == HTML.Tag.UL || tag.getTagType() == HTML.Tag.OL
					|| tag.getTagType() == HTML.Tag.LI || tag.getTagType() == HTML.Tag.A
					|| tag.getTagName().equals("?xml")) {
				newHtml.append(t.getWhitespace());
				if (tag.isEndTag()) {
					// these tags are converted to <br>
					newHtml.append("<br>");
				}
			} else {
				newHtml.append(t.toString());
			}
		}
	}

	private static final Pattern TEST_DIRECTOR_URL_PATTERN = Pattern.compile("(testdirector:\\S*;\\d+:\\d+)\\s*",
			Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private static final String TD_URL_PATTERN_STRING = "((tds|td)://(\\w+\\.{1}){2,}\\S+(\\bdefectid=\\b|\\btestid=\\b|\\breqid=\\b|\\bibug\\b|\\birequirement\\b|\\bitest\\b)\\S+)";
	
	private static final Pattern TD_URL_PATTERN = Pattern.compile(TD_URL_PATTERN_STRING, Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	public static List<String> getTestDirectorUrlsFromString(String commentText) {
		List<String> urls = new ArrayList<String>();
		Matcher td = TEST_DIRECTOR_URL_PATTERN.matcher(commentText);
		// All testdirector: URLs are listed before all td URLs, so order follows the pattern
		// rather than the position in the text. Duplicates are kept.
		if (td.find()) {
			do {
				urls.add(td.group(1));
			} while (td.find());
		}

		td = TD_URL_PATTERN.matcher(commentText);
		if (td.find()) {
			do {
				urls.add(td.group(1));
			} while (td.find());
		}
		return urls;
	}
	
	private static final String DELIMETER_URL_REPOSITORY_ID = "-";

	private static final String END_REPO_TESTDIRECTOR_URL = "/qcbin";

	@Deprecated
	public static String createTestDirectorTaskUrl(String url, String taskId, String username) {
		return createTestDirectorTaskUrl(url, taskId);
	}
	
	public static String createAGMRootUrl(String url) {
		if (url != null) {
			String serverUrl = QCUtil.getServerUrl(url);
			String domain = QCUtil.getDomain(url);
			String project = QCUtil.getProject(url);

			if (domain != null && project != null) {
				return new StringBuilder(serverUrl).append(AGM_WEBUI_ALM).append(domain).append(FOLDER_SEPARATOR).append(
						project).append(AGM_URL_POSTFIX).toString();
			}
		}
		return null;
	}
	
	public static String createAGMTaskUrl(String url, String taskId) {
		QCTaskKind taskKind = getTaskKindFromTaskId(taskId);
		if (taskKind != null && url != null) {
			long entityId = getIdFromTaskId(taskId);
			// Tasks have no AGM web URL.
			if (taskKind == QCTaskKind.TASK) {
				return null;
			}
			
			String base = createAGMRootUrl(url);
			if (base != null) {
				// Example: root +
				// "#product/backlog_items/shared.update;entityTypeName=<singular>;entityId=42".
				// getTaskIdFromTaskUrl reads this back only for defect, requirement and task type
				// names.
				return new StringBuilder(base).append(AGM_URL_UPDATE_KIND).append(taskKind.getAlmTaskKindSingular()).append(
						AGM_ENTITY_ID).append(entityId).toString();
			}
		}
		return null;
	}
	
	public static String createAGMTaskBoardUrl(String url) {
		return new StringBuilder(String.valueOf(createAGMRootUrl(url))).append(AGM_TASKBOARD_POSTFIX).toString();
	}

	public static String createTestDirectorTaskUrl(String url, String taskId) {

		QCTaskKind taskKind = getTaskKindFromTaskId(taskId);
		if (taskKind != null && url != null) {

			String serverUrl = QCUtil.getServerUrl(url);
			String domain = QCUtil.getDomain(url);
			String project = QCUtil.getProject(url);

			String tdUrl = QCUtil.getTDProtocol(serverUrl);
			if (StringUtils.isEmpty(serverUrl) || StringUtils.isEmpty(domain) || StringUtils.isEmpty(project)
					|| tdUrl == null) {
				return null;
			}

			int startIdx = serverUrl.indexOf("://");
			if (startIdx == -1) {
				startIdx = 0;
			} else {
				startIdx += 3;
			}

			tdUrl += project;
			tdUrl += ".";
			tdUrl += domain;
			tdUrl += ".";
			tdUrl += serverUrl.substring(startIdx);
			if (getTaskKindFromTaskId(taskId).equals(QCTaskKind.DEFECT)) {
				tdUrl += "/Defects?Action=FindDefect&DefectID=";
				tdUrl += getIdFromTaskId(taskId);
			} else if (getTaskKindFromTaskId(taskId).equals(QCTaskKind.TEST)) {
				tdUrl += "/Test%20Plan?Action=FindTest&TestID=";
				tdUrl += getIdFromTaskId(taskId);
			} else if (getTaskKindFromTaskId(taskId).equals(QCTaskKind.REQUIREMENT)) {
				tdUrl += "/Requirements?Action=FindRequirement&ReqID=";
				tdUrl += getIdFromTaskId(taskId);
			} else {
				return null;
			}
			return tdUrl;
		}
		return null;
	}

	public static String getTDProtocol(String repoUrl) {
		if (repoUrl == null) {
			return null;
		}

		if (repoUrl.startsWith("https://")) {
			return "tds://";
		} else if (repoUrl.startsWith("http://")) {
			return "td://";
		}

		return null;
	}

	public static boolean isTestDirectorUrl(String taskUrl) {
		if (taskUrl != null && taskUrl.startsWith(PREFIX_TESTDIRECTOR_URL)) {
			return true;
		}

		return false;
	}

	public static boolean isTDUrl(String taskUrl) {
		if (taskUrl != null) {
			if (taskUrl.startsWith("td://") || taskUrl.startsWith("tds://")) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isAgmWebURL(String taskUrl) {
		if (taskUrl != null) {
			if (QCUtil.parseAgileManagerURL(taskUrl) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the username for a task repository
	 * 
	 * @param taskRepository
	 * @return the username or "" if there is no username
	 */
	public static String getUserNameFromRepository(TaskRepository taskRepository) {
		AuthenticationCredentials credentials = taskRepository.getCredentials(AuthenticationType.REPOSITORY);
		if (credentials != null) {
			return credentials.getUserName();
		}
		return "";
	}

	public static String getRepositoryUrlFromTaskUrl(String taskUrl) {		
		if (isAgmWebURL(taskUrl)) {
			String[] values = QCUtil.parseAgileManagerURL(taskUrl);
			if (values.length >= 3) {
				String url = QCUtil.createRepositoryUrl(values[0], values[1], values[2]);
				if (QCUtil.isValidUrl(url)) {
					return url;
				}			
			}
		} else if (isTDUrl(taskUrl)) {
			int startServerIndex = StringUtils.ordinalIndexOf(taskUrl, ".", 2) + 1;
			int endServerIndex = StringUtils.indexOf(taskUrl, END_REPO_TESTDIRECTOR_URL)
					+ END_REPO_TESTDIRECTOR_URL.length();
			String serverName = StringUtils.substring(taskUrl, startServerIndex, endServerIndex);

			if (taskUrl.startsWith("td://")) {

				String project = StringUtils.substringBetween(taskUrl, "td://", ".");
				String domain = StringUtils.substringBetween(taskUrl, project + ".", "." + serverName);
				String url = "http://" + serverName + REPOSITORY_URL_DELIMETER + domain + REPOSITORY_URL_DELIMETER
						+ project;

				if (QCUtil.isValidUrl(url)) {
					return url;
				}
			} else if (taskUrl.startsWith("tds://")) {
				String project = StringUtils.substringBetween(taskUrl, "tds://", ".");
				String domain = StringUtils.substringBetween(taskUrl, project + ".", "." + serverName);
				String url = "https://" + serverName + REPOSITORY_URL_DELIMETER + domain + REPOSITORY_URL_DELIMETER
						+ project;

				if (QCUtil.isValidUrl(url)) {
					return url;
				}
			}
		} else if (isTestDirectorUrl(taskUrl)) {
			String[] values = parseTestDirectorUrl(taskUrl);
			if (values != null) {
				return values[0];
			}

		} else {
			// Tasktop task URLs have the form "server;domain;project-KEY" (see
			// createTasktopTaskUrl). Splitting at the last '-' lets the repository URL contain
			// dashes, but the key must not.
			int delimeterIdIndex = taskUrl.lastIndexOf(DELIMETER_URL_REPOSITORY_ID);
			if (delimeterIdIndex != -1) {
				String url = taskUrl.substring(0, delimeterIdIndex);
				if (QCUtil.isValidUrl(url)) {
					return url;
				}
			}
		}
		return null;
	}
	
	public static String getTaskIdFromTaskUrl(String taskUrl) {
		if (isAgmWebURL(taskUrl)) {
			String entityType = null;
			String entityID = null;

			Pattern entityTypePattern = Pattern.compile(".*entityTypeName=(defect|requirement|task).*");
			Matcher entityTypeMatcher = entityTypePattern.matcher(taskUrl);
			if (entityTypeMatcher.matches()) {
				entityType = entityTypeMatcher.group(1);
			}
			Pattern entityIDPattern = Pattern.compile(".*entityId=(\\d+).*");
			entityTypeMatcher = entityIDPattern.matcher(taskUrl);
			if (entityTypeMatcher.matches()) {
				entityID = entityTypeMatcher.group(1);
			}

			if (entityType != null && entityID != null) {
				long entityId = -1;
				try {
					entityId = Long.parseLong(entityID);
				} catch (NumberFormatException e) {
				}
				QCTaskKind rstTaskKind = QCTaskKind.getFromRestTaskKindSingular(entityType);
				if (rstTaskKind != null && entityId != -1) {
					return getTaskId(rstTaskKind, entityId);
				} 
			}
		} else if (isTDUrl(taskUrl)) {

			// The id must be everything after the first "id=" in the lower-cased URL. Any trailing
			// characters make Long.parseLong throw NumberFormatException, which is not caught
			// here. Defect is checked before requirement, which is checked before test.
			if (taskUrl.toLowerCase().contains("defectid=") || taskUrl.toLowerCase().contains("entitytype=ibug")) {
				return getTaskId(QCTaskKind.DEFECT,
						Long.parseLong(StringUtils.substringAfter(taskUrl.toLowerCase(), "id=")));
			}
			if (taskUrl.toLowerCase().contains("reqid=") || taskUrl.toLowerCase().contains("entitytype=irequirement")) {
				return getTaskId(QCTaskKind.REQUIREMENT,
						Long.parseLong(StringUtils.substringAfter(taskUrl.toLowerCase(), "id=")));
			}
			if (taskUrl.toLowerCase().contains("testid=") || taskUrl.toLowerCase().contains("entitytype=itest")) {
				return getTaskId(QCTaskKind.TEST,
						Long.parseLong(StringUtils.substringAfter(taskUrl.toLowerCase(), "id=")));
			}

		} else if (isTestDirectorUrl(taskUrl)) {
			String[] values = parseTestDirectorUrl(taskUrl);
			if (values != null) {
				return values[1];
			}

		} else {
			// The postfix is either a full "kind::id" id, returned as-is, or a short key such as
			// "DEF12" that is normalized to "kind::id".
			int delimeterIdIndex = taskUrl.lastIndexOf(DELIMETER_URL_REPOSITORY_ID);
			if (delimeterIdIndex != -1 && delimeterIdIndex < taskUrl.length()) {
				String url = taskUrl.substring(0, delimeterIdIndex);
				String taskKeyPostfix = taskUrl.substring(delimeterIdIndex + 1);
				if (QCUtil.isValidUrl(url) && getIdFromTaskId(taskKeyPostfix) != -1) {
					if (taskKeyPostfix.contains(DELIMETER_TASK_ID)) {
						return taskKeyPostfix;
					}

					String taskId = getTaskIdFromTaskKey(taskKeyPostfix);
					if (taskId != null) {
						return taskId;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the URL and the task id from the TestDirector task URL
	 * 
	 * 
	 * @param taskUrl
	 * @return url and task id from the TestDirector task or null if this doesn't contain a repository
	 * 
	 *         String[0] -> repository url (server;domain;project) String[1] -> task id - DEF::1234
	 */
	protected static String[] parseTestDirectorUrl(String taskUrl) {
		// Precondition: taskUrl starts with "testdirector:". Callers check this with
		// isTestDirectorUrl before calling.
		taskUrl = taskUrl.substring(PREFIX_TESTDIRECTOR_URL.length());

		if (taskUrl.startsWith("//")){
			taskUrl = taskUrl.substring(2);
		}
		
		String[] topLevelSplit = taskUrl.split("[,;]");
		if (topLevelSplit.length == 5) {
			String server = topLevelSplit[0];
			String domain = topLevelSplit[1];
			String project = topLevelSplit[2];
			//the next element is the data source name
			String taskKindInfo = topLevelSplit[4];
			String[] taskKindSplit = taskKindInfo.split(":");

			if (taskKindSplit.length == 2) {
				QCTaskKind taskKind = QCTaskKind.getFromTaskKindId(taskKindSplit[0]);
				if (taskKind != null) {
					long entityId = -1;
					try {
						entityId = Long.parseLong(taskKindSplit[1]);
					} catch (NumberFormatException e) {
					}
					String taskId = QCUtil.getTaskId(taskKind, entityId);
					if (entityId != -1 && taskId != null) {
						// The scheme is always http because the TestDirector form carries none.
						String repositoryUrl = "http://" + server + REPOSITORY_URL_DELIMETER + domain
								+ REPOSITORY_URL_DELIMETER + project;
						if (QCUtil.isValidUrl(repositoryUrl)) {
							return new String[] { repositoryUrl, taskId };
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Create the tasktop repository task URL from an ALM URL
	 * 
	 * @param repositoryUrl
	 * @param taskId
	 * @return the tasktop task URL
	 */
	public static String createTasktopTaskUrl(String repositoryUrl, String taskId) {
		return new StringBuilder(String.valueOf(repositoryUrl)).append(DELIMETER_URL_REPOSITORY_ID).append(getFormattedId(taskId))
				.toString();
	}

	/**
	 * Ensure that the user is authorized.
	 * 
	 * @param taskRepository
	 * @param monitor
	 * @throws CoreException
	 */
	public static void ensureQCAuthorized(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		IStatus status = checkQCAuthorized(taskRepository, monitor);
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}

	/**
	 * Check if user is authorized with QC
	 * 
	 * @param taskRepository
	 * @param monitor
	 * @return an OK status if user is authorized with QC
	 */
	public static IStatus checkQCAuthorized(TaskRepository taskRepository, IProgressMonitor monitor) {

		try {
			if (!isQCAuthorized(taskRepository, monitor).isValid()) {
				// Missing authorization is a warning, not an error. A CoreException from the check
				// passes its own status through.
				return new RepositoryStatus(IStatus.WARNING, "com.selvovo.hp.qc.core", RepositoryStatus.ERROR_INTERNAL,
						getQCNotAuthorizedMessage());
			}
		} catch (CoreException e) {
			return e.getStatus();
		}
		return Status.OK_STATUS;
	}

	public static String getQCNotAuthorizedMessage() {
		return getClientFactory("com.selvovo.factory.native.client") != null ? getClientFactory(
				"com.selvovo.factory.native.client").getQCNotAuthorizedMessage()
				: Messages.QCUtil_HP_ALI_Dev_supports_only_ALM_11_Tasktop_Dev_required;
	}

	/**
	 * Check if user is authorized with QC
	 * 
	 * @param taskRepository
	 * @param monitor
	 * @return the authorization state of the user
	 * @throws CoreException 
	 */
	public static QCAuthState isQCAuthorized(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {

		// The result is cached as "true" only for VALID. The one-argument overload reads it back.
		QCAuthState isAuthorted = callIsAuthorized(taskRepository, monitor);
		taskRepository.setProperty("com.selvovo.hp.qc.core.is.authorized", Boolean.toString(isAuthorted == QCAuthState.VALID));
		return isAuthorted;
	}

	/**
	 * Get whether user is authorized, based on the last stored result. Accurate results can be obtained from
	 * {@link QCUtil#isQCAuthorized(TaskRepository, IProgressMonitor)}
	 * 
	 * @param taskRepository
	 * @return VALID if authorized or unknown and INVALID_LIC if not authorized
	 */
	public static QCAuthState isQCAuthorized(TaskRepository taskRepository) {
		String isAuthorized = taskRepository.getProperty("com.selvovo.hp.qc.core.is.authorized");
		//if we do have a property and it is not valid return invalid.
		if (isAuthorized != null && !Boolean.parseBoolean(isAuthorized)) {
			return QCAuthState.INVALID_LIC;
		}
		//just return valid for now.
		return QCAuthState.VALID;

	}

	private static QCAuthState callIsAuthorized(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		QCClientVersion clientVersion = QCUtil.getClientVersionFromTaskRepository(taskRepository);
		// If the factory doesn't exist, need to fake this request.
		// We only know if the server is ALM 11.
		// Force them to the web services version after this check.
		if (getClientFactory("com.selvovo.factory.native.client") != null) {

			QCAuthState nativeAuthorization = getClientFactory("com.selvovo.factory.native.client").isQCAuthorized(
					monitor);
			// The checks short-circuit, so the ALM 11 lookup (which may contact the server)
			// happens only for a REST client whose native authorization failed.
			if (clientVersion.isREST() && nativeAuthorization != QCAuthState.VALID && isALM11(taskRepository, monitor)) {
				//this is ALM 11, so we can use web services.
				return QCAuthState.VALID;
			}
			//native is available, so return.
			return nativeAuthorization;
		} else if (!isALM11(taskRepository, monitor)) {
			//not ALM 11
			return QCAuthState.INVALID_LIC;
		} else {
			//ALM 11, so try web services.
			return QCAuthState.VALID;
		}
	}

	protected static boolean isALM11(TaskRepository taskRepository, IProgressMonitor monitor) throws CoreException {
		boolean isALM11 = false;

		String isAlm11AsString = taskRepository.getProperty("com.selvovo.hp.qc.core.is.alm.11");
		if (isAlm11AsString != null) {
			isALM11 = Boolean.parseBoolean(isAlm11AsString);
		}
		// Only a cached "true" skips the lookup. A cached "false" is re-checked through the client
		// on every call.
		if (!isALM11) {
			//create a client
			QCRepositoryConnector connector = QCCorePlugin.getRepositoryConnector();
			IQCClient client = connector.getClientManager().getClient(taskRepository);
			isALM11 = client.isALM11(monitor);
			//save state so we don't have to look this up again.
			taskRepository.setProperty("com.selvovo.hp.qc.core.is.alm.11", Boolean.toString(isALM11));
		}
		return isALM11;
	}

	/**
	 * Check if ALI-D is installed on the client.
	 * 
	 * @return true if ALI-D is installed.
	 */
	public static boolean isALIDevInstalled() {
		if (Platform.getBundle(COM_HP_QC_UI) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Get the QC task kind from the task data. This may return null.
	 * 
	 * @param taskData
	 * @return the QC task kind from the task data
	 */
	public static QCTaskKind getTaskKind(TaskData taskData) {
		Assert.isNotNull(taskData);
		TaskAttribute mappedAttribute = taskData.getRoot().getAttribute(TaskAttribute.TASK_KIND);
		if (mappedAttribute != null) {
			return QCTaskKind.getFromQcTaskKind(mappedAttribute.getValue());
		}
		return null;
	}

	/**
	 * Get the QC task kind from the task data attribute. This may return null.
	 * 
	 * @param taskAttribute
	 * @return the QC task kind from the task attribute
	 */
	public static QCTaskKind getTaskKind(TaskAttribute taskAttribute) {
		Assert.isNotNull(taskAttribute);
		Assert.isNotNull(taskAttribute.getTaskData());
		return getTaskKind(taskAttribute.getTaskData());
	}

	public static Collection<QCTaskKind> getSupportedTaskKinds(TaskRepository taskRepository) {
		final QCServerMinorVersion minorVersion = QCUtil.getServerMinorVersionFromTaskRepository(taskRepository);
		
		// This returns a filtered live view of a fresh EnumSet, re-evaluated on each iteration
		// with the minor version read at call time.
		return Collections2.filter(EnumSet.allOf(QCTaskKind.class),
				isSupportedBy(minorVersion));
	}

	private static Predicate<QCTaskKind> isSupportedBy(
			final QCServerMinorVersion minorVersion) {
		return new Predicate<QCTaskKind>() {
			@Override
			public boolean apply(QCTaskKind input) {
				return input.isSupportedBy(minorVersion);
			}
		};
	}

	/**
	 * Get the plain text version of this HTML
	 * 
	 * @param html
	 * @param entityId
	 * @return converted plain text from html
	 */
	public static String getPlainText(String html, String entityId) {
		StringBuilder plainTextString = new StringBuilder();
		try {
			HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(html), null);
			for (HtmlStreamTokenizer.Token t = tokenizer.nextToken(); t.getType() != HtmlStreamTokenizer.Token.EOF; t = tokenizer
					.nextToken()) {

				// Every tag or comment becomes a line break. Entities other than &nbsp; stay
				// encoded. On a tokenizer error the text collected so far is still returned.
				if (t.getType() != HtmlStreamTokenizer.Token.TEXT) {
					plainTextString.append(t.getWhitespace());
					plainTextString.append("\n");
				} else if (t.getType() == HtmlStreamTokenizer.Token.TEXT) {
					StringBuffer sb = (StringBuffer) t.getValue();
					plainTextString.append(t.getWhitespace());
					plainTextString.append(sb);
				}
			}
		} catch (Exception e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", NLS.bind(
					Messages.QCUtil_Error_converting_to_plain_text, entityId), e));
		}
		String string = plainTextString.toString();
		// get rid of nbsp's
		string = string.replaceAll("&nbsp;", " ");
		return string.trim();
	}

	/**
	 * Get the formatted entity id for this task id. This returns TASK1 or DEF123. If the preference is set, this will
	 * return the id without TASK or DEF.
	 * 
	 * @param taskRepository
	 * @param taskId
	 * @return the formatted task id
	 */
	public static String getFormattedId(TaskRepository taskRepository, String taskId) {
		if (Boolean.parseBoolean(taskRepository.getProperty("com.selvovo.hp.qc.hide.task.kind.prefix"))) {
			// With the prefix hidden, an unparsable id shows as "-1".
			return "" + getIdFromTaskId(taskId); //$NON-NLS-1$
		}
		return getFormattedId(taskId);
	}

	public static String appendToHtml(String oldHtml, String toAppend) {
		Matcher matcher = HTML_BODY_PATTERN.matcher(oldHtml);
		if (matcher.matches()) {
			// The body contents are rewrapped with a space before the appended text. Without the
			// wrapper the strings are simply joined with a space.
			return new StringBuilder("<html><body>\n").append(matcher.group(1)).append(" ").append(toAppend).append(
					"\n</body></html>").toString();
		}

		return oldHtml + " " + toAppend;
	}

	public static String prependToHtml(String oldHtml, String toAppend) {
		Matcher matcher = HTML_BODY_PATTERN.matcher(oldHtml);
		if (matcher.matches()) {
			return new StringBuilder("<html><body>\n").append(toAppend).append(matcher.group(1)).append(
					"\n</body></html>").toString();
		}

		return toAppend + oldHtml;
	}

	public static QCTaskKind getTaskKind(ITask task) {
		return QCTaskKind.getFromString(task.getTaskKind());
	}

	/**
	 * Returns whether this repository supports the requirement hierarchy
	 * 
	 * @param taskRepository
	 * @return whether requirement hierarchy is supported
	 */
	public static boolean supportsRequirementsHierarchy(TaskRepository taskRepository) {
		// A null repository or an absent property means the hierarchy is supported.
		if (taskRepository != null) {
			if (Boolean.parseBoolean(taskRepository.getProperty("com.selvovo.hp.qc.requirements.hierarchy.disabled"))) {
				return false;
			}
		}
		// defaults to true
		return true;
	}

	public static String getForcedRESTMessage() {
		// This can return null on platforms where needsForcedREST still returns true.
		if (TasktopCommonsUtil.isWindows() && !TasktopCommonsUtil.isX86()) { 
			return Messages.QCUtil_64_bit_Windows;
		} else if (TasktopCommonsUtil.isLinux()) {
			return Messages.QCUtil_Linux;
		} else if (TasktopCommonsUtil.isMacOsX()) {	
			return Messages.QCUtil_Mac_OS; 		
		}
		return null;
	}
	/**
	 * Check to see if we need to always force REST
	 * @return true if we need to force REST
	 */
	public static boolean needsForcedREST() {
		// Native is possible only on 32-bit Windows.
		if (!TasktopCommonsUtil.isWindows() || !TasktopCommonsUtil.isX86()) {
			return true;
		}
		return false;
	}

	/**
	 * Read the stream and convert it to a String.
	 * <p>
	 * This method takes a stream and reads it into a String. No url encoding or handling is done. No assumptions
	 * regarding the contents or types contained is in the stream is made either.
	 * 
	 * @param stream
	 *            Stream containing information.
	 * @return String representation of the information contained within the stream
	 */
	public static String getStringFromStream(InputStream stream) throws IOException {
		final StringBuilder fStringBuilder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		try {
			String line = null;

			// readLine strips '\r' and '\n', so every line, including the last, ends with '\n'.
			// The platform default charset is used. The stream is always closed.
			while ((line = reader.readLine()) != null) {
				fStringBuilder.append(line);
				fStringBuilder.append("\n");
			}
		} finally {
			IOUtils.closeQuietly(reader);
		}
		return fStringBuilder.toString();
	}

    /**
     * Copies the stream into memory, dropping control characters other than line breaks and negative bytes within
     * the first ten bytes. The given stream is closed.
     * @param inStream
     * @return a stream with the cleaned content
     * @throws IOException
     */
    public static InputStream copyAndCleanByteStream(InputStream inStream) throws IOException {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            if (inStream != null && outStream != null) {
                BufferedInputStream in = new BufferedInputStream(inStream);
                //allocate a 1000 byte buffer.
                int bufferSize = 1 * 1000;
                byte[] buffer = new byte[bufferSize];
                int readCount;
                BufferedOutputStream out = new BufferedOutputStream(outStream);

                int totalread = 0;
                while ((readCount = in.read(buffer)) != -1) {
                    for (int x = 0; x < readCount; x++) {
                        // Only the first ten bytes are checked for negative values, and the count
                        // includes skipped bytes. Later negative bytes pass the control check
                        // below because Character.isISOControl sees them as negative code points,
                        // so they are kept.
                        if(++totalread<=10 && 
                        		(buffer[x] < 0)){
                        	continue; // ignore negative bytes at the start of the stream
                        }
                        // Drops code points 0 to 31 and 127 except '\n' and '\r', so tabs are
                        // removed as well.
                        if (!Character.isISOControl(buffer[x])) {
                            out.write(buffer[x]);
                        } else if (buffer[x] == '\n'
                        		|| buffer[x] == '\r') {
                            //keep line breaks
                            out.write(buffer[x]);
                        }
                    }
                }
                out.flush();
                out.close();
            }
        } finally {
            // The input stream is closed even when reading fails.
            if (inStream != null) {
                inStream.close();
            }
        }
        return new ByteArrayInputStream(outStream.toByteArray());
    }

	public static String fixImgTags(String newValue) throws CoreException {
		StringBuilder fixedHtmlString = new StringBuilder();
		try {
			HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(newValue), null);
			for (HtmlStreamTokenizer.Token t = tokenizer.nextToken(); t.getType() != HtmlStreamTokenizer.Token.EOF; t = tokenizer
					.nextToken()) {
				boolean handled = false;
				if (t.getType() == HtmlStreamTokenizer.Token.TAG) {
					HtmlTag tag = (HtmlTag) t.getValue();
					if (tag.getTagType() == HTML.Tag.IMG && !tag.isEndTag()) {
						handled = true;
						fixedHtmlString.append(t.getWhitespace());
						// Create a stripped-down version of the tag
						StringBuffer sb = new StringBuffer();
						sb.append('<');
						sb.append(tag.getTagName());
						//this is set of attributes to copy and their order.
						String attributeNames[] = { "src", "height", "alt", "width", "border" };
						for (String name : attributeNames) {
							sb.append(' ');
							sb.append(name);
							String value = tag.getAttribute(name);

							if (value != null) {
								sb.append("=\"");
								if (value.length() > 0) {
									sb.append(value);
								}
								sb.append('"');
							}
						}
						if (tag.isSelfTerminating()) {
							sb.append('/');
						}
						sb.append('>');
						fixedHtmlString.append(sb);
					}
				}
				if (!handled) {
					fixedHtmlString.append(t.toString());
				}
			}
		} catch (Exception e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core",
					RepositoryStatus.ERROR_INTERNAL, Messages.QCUtil_Unable_to_clean_img_tags, e));
		}
		String string = fixedHtmlString.toString();
		return string.trim();
	}

	/**
	 * Replace the imageBase string, usually a base path to a local folder, with a placeholder string.
	 * 
	 * @param fieldValue
	 * @param imageBasePath
	 * @return the input fieldValue with the local file reference to images replaced with a placeholder.
	 */
	public static String getRichContentFieldWithPlaceholder(String fieldValue, String imageBasePath) {
		if ((imageBasePath != null) && (fieldValue != null)) {
			// Need to see if there are some path issues; for example, Linux paths tend to use 'file://', while
			// Windows paths use 'file:\\'. We only want the 'file:' part.  In addition, the Windows paths could
			// have backslashes, which might trip up our regular expression matching later on
			imageBasePath = imageBasePath.replace("file:\\/\\/", "file:/");
			imageBasePath = imageBasePath.replaceAll("\\\\", "/");
			
			// The field must hold the base path in the same normalized form (forward slashes) to
			// be replaced.
			fieldValue = fieldValue.replace(imageBasePath, "[IMAGE_BASE_PATH_PLACEHOLDER]");
		}
		return fieldValue;
	}

	/**
	 * Replace the placeholder imageBasePath used in {@link QCUtil#getRichContentFieldWithPlaceholder(String, String)}.
	 * This method works as follows PathToLocalResourceFolder/images/....png.
	 * 
	 * @param fieldValue
	 * @param imageBasePath
	 * @return the fieldValue with placeholder replaced with path to the local image folder on the client
	 */
	public static String getRichContentFieldWithImages(String fieldValue, String imageBasePath) {
		if ((imageBasePath != null) && (fieldValue != null)) {
			// Need to see if there are some path issues; for example, Linux paths tend to use 'file://', while
			// Windows paths use 'file:\\'. We only want the 'file:' part. 
			imageBasePath = imageBasePath.replace("file:\\/\\/", "file:/");
			
			// Only the file: prefix is normalized here; backslashes are not converted, unlike in
			// getRichContentFieldWithPlaceholder.
			fieldValue = fieldValue.replace("[IMAGE_BASE_PATH_PLACEHOLDER]", imageBasePath);
		}
		return fieldValue;
	}

	/**
	 * Get a locale from a string. This is the same as from <code>toString</code> in Locale
	 * 
	 * @param localeString
	 * @return the locale for this string or null if this string is nor a locale
	 */
	private static final Map<String, Locale> cachedLocales = new HashMap<String, Locale>();

	public static Locale getLocaleFromString(String localeString) {
		if ((localeString != null) && (localeString.length() > 0)) {
			Locale locale = cachedLocales.get(localeString);
			if (locale != null) {
				return locale;
			}
			// Matching is by exact Locale.toString form, such as "en_US". Only hits are cached, so
			// unknown strings rescan the available locales on every call.
			for (Locale l : Locale.getAvailableLocales()) {
				if (localeString.equals(l.toString())) {
					cachedLocales.put(l.toString(), l);
					return l;
				}
			}
		}
		return null;
	}

	public static String getHtml(String text) {
		// Only '\n' is replaced; '\r' is kept.
		return text.replaceAll("\n", "<br/>");
	}

	/**
	 * Get the client factory regardless if it has been created or if it is enabled.
	 * 
	 * @param id
	 * @return the client factory, null if the factory is not available
	 */
	public static AbstractQCClientFactory getClientFactory(String id) {
		if (id == null) {
			return null;
		}
		if (QCCorePlugin.getQcClientFactories() != null) {
			for (AbstractQCClientFactory factory : QCCorePlugin.getQcClientFactories()) {
				// Ids are compared case-insensitively; the first match wins.
				if (id.equalsIgnoreCase(factory.getId())) {
					return factory;
				}
			}
		}
		return null;
	}

	/**
	 * Checks whether a client factory with a given id is available
	 * 
	 * @param id
	 * @return true if the client factory id can be found.
	 */
	public static boolean hasClientFactory(String id) {
		//always return true if the id is empty.
		if (id == null) {
			// A null id counts as available. A missing factory list makes every non-null id
			// unavailable.
			return true;
		}
		if (QCCorePlugin.getQcClientFactories() != null) {
			return getClientFactory(id) != null;
		}
		return false;
	}
	/**
	 * Returns true if this entity requires a backlog item.
	 * 
	 * @param qcItem
	 * @param taskRepository
	 * @return true if a backlog item needs to be created.
	 */

	public static boolean needsBacklogItem(QCItem qcItem, TaskRepository taskRepository) {
		return needsBacklogItem(qcItem.getKind(), taskRepository);
	}

	public static boolean needsBacklogItem(QCTaskKind taskKind, TaskRepository taskRepository) {
		if (getServerMinorVersionFromTaskRepository(taskRepository).isAgileManager()
				&& (taskKind == QCTaskKind.DEFECT || taskKind == QCTaskKind.REQUIREMENT)) {
			return true;
		}
		return false;
	}

	/**
	 * @param qcServerMinorVersion
	 * @param url
	 * @return true if the version is Agile Manager or the URL points to an HP SaaS server.
	 */
	public static boolean isSaaSOrAGM(QCServerMinorVersion qcServerMinorVersion, String url) {
		if (qcServerMinorVersion != null) {
			if (qcServerMinorVersion.isAgileManager()) {
				return true;
			}
		}

		if (url != null) {
			String serverUrl = getServerUrl(url, false);
			if (serverUrl != null && serverUrl.matches(PATTERN_SAAS_HP_COM)) {
				return true;
			}
		}

		return false;
	}

	public static QCRepositoryConfiguration getRepositoryConfiguration(TaskRepository taskRepository) {
		if (QCCorePlugin.getRepositoryConnector() != null
				&& QCCorePlugin.getRepositoryConnector().getClientManager() != null) {
			IQCClient client = QCCorePlugin.getRepositoryConnector().getClientManager().getClient(taskRepository);
			return client.getRepositoryConfiguration();
		}
		return null;
	}

	public static Map<String, String> processRequirementFolderStructure(Map<String, QCItem> allReqFolders) {
		Map<String, String> labelsById = new HashMap<String, String>();
		for (QCItem folder : allReqFolders.values()) {
			String label = getRequirementFolderPath(folder, allReqFolders);
			labelsById.put(getTaskId(folder.getKind(), folder.getId()), label);
		}
		return labelsById;
	}

	private static String getRequirementFolderPath(QCItem folder, Map<String, QCItem> allReqFolders) {
		StringBuilder label = new StringBuilder();
		label.append(getReqFolderName(folder)); // prepend folder name
		String parentId = getNextParentId(folder);
		// The map is keyed by task id, which matches the ids built by getNextParentId. The walk
		// stops at the first parent not in the map, so the parent chain must end rather than
		// cycle. RQ_FATHER_ID must be numeric.
		while (allReqFolders.containsKey(parentId)) {
			QCItem nextParent = allReqFolders.get(parentId);
			String reqName = getReqFolderName(nextParent);
			// Folder id 0 is the root, named "/", and gets no extra separator. Example: root → A →
			// B gives "/A/B" for B.
			if (!reqName.equals(FOLDER_SEPARATOR)) {
				label.insert(0, FOLDER_SEPARATOR); // prepend a slash
			}
			label.insert(0, reqName); // prepend folder name
			parentId = getNextParentId(nextParent);
		}
		return label.toString();
	}

	private static String getReqFolderName(QCItem folder) {
		if (folder.getId() == 0) {
			return FOLDER_SEPARATOR;
		}
		return folder.getFieldValue("RQ_REQ_NAME");
	}

	private static String getNextParentId(QCItem folder) {
		return getTaskId(folder.getKind(), Long.parseLong(folder.getFieldValue("RQ_FATHER_ID")));
	}
	
	public static boolean needsRequirementsFolderField(QCTaskKind taskKind, TaskRepository taskRepository) {
		if (QCUtil.shouldUpdateRequirementsFolders(taskRepository) && QCTaskKind.REQUIREMENT.equals(taskKind)) {
			return true;
		}
		return false;
	}

	public static boolean shouldUpdateRequirementsFolders(TaskRepository taskRepository) {
		return BooleanUtils.toBoolean(taskRepository.getProperty("com.selvovo.hp.qc.update.requirement.folders.structure"));
	}

	public static boolean shouldParseComments(TaskRepository taskRepository) {
		CommentParsingStrategy parsingStrategy = getParsingStrategy(taskRepository);
		return !parsingStrategy.equals(CommentParsingStrategy.NONE);
	}

	public static boolean shouldParseCommentsLeniently(TaskRepository taskRepository) {
		CommentParsingStrategy parsingStrategy = getParsingStrategy(taskRepository);
		return parsingStrategy.equals(CommentParsingStrategy.LENIENT);
	}

	public static boolean shouldParseCommentsStrictly(TaskRepository taskRepository) {
		CommentParsingStrategy parsingStrategy = getParsingStrategy(taskRepository);
		return parsingStrategy.equals(CommentParsingStrategy.STRICT);
	}

	public static boolean shouldProvideNewCommentAttribute(TaskRepository taskRepository, TaskData taskData) {
		boolean supportsComments = (QCField.getCommentFieldId(QCUtil.getTaskKind(taskData))) != null;
		boolean isAgm = QCUtil.isAgileManager(taskRepository);
		// Requires a comment field for the task kind. Agile Manager provides the attribute even
		// when comment parsing is NONE.
		if (supportsComments && (isAgm || shouldParseComments(taskRepository))) {
			return true;
		}
		return false;
	}

	public static CommentParsingStrategy getParsingStrategy(TaskRepository taskRepository) {
		if (taskRepository != null) {
			CommentParsingStrategy parsingStrategy = CommentParsingStrategy
					.getFromRepository(taskRepository);
			if (parsingStrategy != null) {
				return parsingStrategy;
			}
		}
		return CommentParsingStrategy.getDefaultParsingStrategy();
	}

	public static boolean isNativeEnabled() {
	    // outside of sync installations the native client is always enabled
	    if (!TasktopCommonsUtil.isSync()) {
	        return true;
	    }
		String sysPropertyFlag = System.getProperty("showQcNativeClient");
		Boolean flagValue = Boolean.FALSE;
		if (sysPropertyFlag != null) {
			if (sysPropertyFlag.isEmpty()) {
				// Defining the property with no value enables the native client.
				flagValue = true; // simply having the key defined is enabling the feature.
			} else {
				flagValue = Boolean.parseBoolean(sysPropertyFlag);
			}
		}
		return flagValue;
	}
	
	public static boolean canCreateSubTask(TaskRepository taskRepository, ITask parentTask) {
		QCTaskKind taskKind = QCUtil.getTaskKind(parentTask);
		boolean isAgm = QCUtil.getServerMinorVersionFromTaskRepository(taskRepository).isAgileManager();
		// Requirements can always have sub-tasks; defects can only on Agile Manager.
		if (QCTaskKind.REQUIREMENT.equals(taskKind) || (isAgm && QCTaskKind.DEFECT.equals(taskKind))) {			
			return true;
		}
		return false;
	}
}
