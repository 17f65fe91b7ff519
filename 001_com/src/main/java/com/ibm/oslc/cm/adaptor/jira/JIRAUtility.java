package com.ibm.oslc.cm.adaptor.jira;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.project.version.Version;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericValue;

/**
 * Static helpers shared by the adaptor; the date format is held in one static field, so every
 * caller sees the last format set.
 */
public class JIRAUtility {

	/**
	 * Date format from JIRA configuration.
	 */
	private static String jiraDateFormat = "dd/MM/yyyy";

	/**
	 * Log
	 */
	protected static Logger LOGGER = Logger.getLogger(JIRAUtility.class);

	/**
	 * Instance of calendar
	 */
	public static final Calendar calendarInstance = Calendar.getInstance();

	/**
	 * Static method that retrieves the current date format.
	 * 
	 * @return
	 */
	public static String getJiraDateFormat() {
		return jiraDateFormat;
	}

	/**
	 * Static method that sets the current date format.
	 * 
	 * @param jiraDateFormat
	 */
	public static void setJiraDateFormat(String jiraDateFormat) {
		JIRAUtility.jiraDateFormat = jiraDateFormat;
	}

	/**
	 * Static method that sets the current date format from the JIRA configuration.
	 * 
	 * @param applicationProperties
	 */
	public static void setJiraDateFormat(
			ApplicationProperties applicationProperties) {
		// Reads the day-month-year date format key and falls back to the configured default if it
		// is not set.
		String format = applicationProperties
				.getDefaultBackedString("jira.lf.date.dmy");
		setJiraDateFormat(format);
	}

	/**
	 * Static method that checks whether a string is empty.
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * Returns blank if the string is null.
	 * 
	 * @param str
	 * @return
	 */
	public static String nullCheckReturnBlank(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}

	/**
	 * Performs HTML escaping on the string passed in.
	 * 
	 * @param str
	 * @return HTML escaped version of str.
	 */
	public static String htmlEscape(String str) {
		// "&" must be replaced first, or the entities added by the later replacements would be
		// escaped again: "<" gives "&lt;", not "&amp;lt;".
		String result = str.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;").replaceAll("\"", "&quot;")
				.replaceAll("'", "&apos;"); // for html ==> &#39;
		return result;
	}

	/**
	 * Formats the date with the JIRA date format; blank if the date is null.
	 * 
	 * @param date
	 * @return
	 */
	public static String getDueDate(Date date) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getDueDate()");
		}

		if (date == null) {
			return "";
		} else {
			// A new formatter on each call picks up any format set since the last call through
			// setJiraDateFormat.
			DateFormat shortDateFormat = new SimpleDateFormat(getJiraDateFormat());

			return shortDateFormat.format(date);
		}
	}

	/**
	 * Static method that retrieves the component ID.
	 * 
	 * @param component
	 * @param cm
	 * @param internalID
	 * @return
	 */
	public static long getComponentID(String component, ComponentManager cm,
			long internalID) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getComponentID()");
			LOGGER.debug("Component Name: " + component + ", Internal ID: "
					+ internalID);
		}

		Collection<GenericValue> componentList = ComponentManager.getInstance()
				.getProjectManager()
				.getComponents(
						cm.getProjectManager().getProjectObj(internalID)
								.getGenericValue());
		return getIdFromCollection(component, componentList);
	}

	/**
	 * This method is used to get id for the version.
	 * 
	 * @param version
	 * @param cm
	 * @param internalID
	 * @return
	 */
	public static long getVersionID(String version, ComponentManager cm,
			long internalID) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getVersionID()");
			LOGGER.debug("Version Name: " + version + ", Internal ID: "
					+ internalID);

		}

		// Searches the versions of the project given by internalID; the first version whose name
		// matches wins.
		Collection<Version> versionList = ComponentManager.getInstance()
				.getVersionManager().getVersions(Long.valueOf(internalID));
		Iterator<Version> it = versionList.iterator();
		while (it.hasNext()) {
			Version versionValue = it.next();
			if (versionValue.getName().equals(version)) {
				return versionValue.getId().longValue();
			}
		}
		// -1 means no version has that name.
		return -1;

	}

	/**
	 * Static method that retrieves the ID from a collection.
	 * 
	 * @param seekItem
	 * @param gv
	 * @return
	 */
	public static long getIdFromCollection(String seekItem,
			Collection<GenericValue> gv) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getIdFromCollection()");
			LOGGER.debug("seekItem: " + seekItem);
		}

		// The first element whose "name" equals seekItem wins, and its "id" string is parsed as a
		// long; -1 means no match.
		Iterator<GenericValue> it = gv.iterator();
		while (it.hasNext()) {
			GenericValue genericValue = it.next();
			if (genericValue.getString("name").equals(seekItem)) {
				return Long.valueOf(genericValue.getString("id"));
			}
		}
		return -1;
	}

	/**
	 * Returns the part of the URL after the last slash.
	 * 
	 * @param url
	 * @return
	 */
	public static String parseId(String url) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("parseId(" + url + ")");
		}

		// With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b/KEY-1" gives
		// "KEY-1", and a trailing slash gives "".
		String ret = url.substring(url.lastIndexOf('/') + 1);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("parseId(" + url + ")=" + ret);
		}

		return ret;
	}

	/**
	 * This method reads a resource and returns its contents as a string.
	 * 
	 * @param resourceName
	 * @return
	 * @throws IOException
	 */
	public static String getResourceAsString(String resourceName)
			throws IOException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("resourceAsString(" + resourceName + ")");
		}
		InputStream in = getResourceAsStream(resourceName);
		byte[] cache = new byte[100000];
		StringBuffer sb = new StringBuffer();
		try {
			int start = 0;
			int read;
			// The requested length is never zero, because start is reset once the buffer fills;
			// read returns -1 only at end of stream.
			while ((read = in.read(cache, start, cache.length - start)) > -1) {
				start += read;
				// A full buffer of 100000 bytes is decoded and appended, then refilled from the
				// start.
				if (start >= cache.length) {
					sb.append(new String(cache, 0, start, "UTF-8"));
					start = 0;
				}
			}

			// Decodes whatever the last partial fill left after end of stream.
			if (start > 0)
				sb.append(new String(cache, 0, start, "UTF-8"));
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException _e) {
			}
		}
		return sb.toString();
	}

	/**
	 * Opens a resource from the class path.
	 * 
	 * @param resourceName
	 * @return
	 * @throws IOException
	 */
	public static InputStream getResourceAsStream(String resourceName)
			throws IOException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getResourceAsStream(" + resourceName + ")");
		}

		return JIRAUtility.class.getClassLoader()
				.getResourceAsStream(resourceName);
	}

	/**
	 * Parses a comma separated list of prefix=&lt;namespace&gt; pairs into a map.
	 * 
	 * @param prefixParameter
	 * @return
	 */
	public static Map<String, String> parsePrefix(String prefixParameter) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("parsePrefix()");
			LOGGER.debug("prefixParameter: " + prefixParameter);
		}

		if (prefixParameter == null) {
			return null;
		}
		HashMap<String, String> prefixes = new HashMap<String, String>();
		StringTokenizer st = new StringTokenizer(prefixParameter, ",");

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Each token must contain '='; pairs with an empty prefix or namespace are dropped,
			// and a repeated prefix keeps the last namespace.
			int pos = token.indexOf('=');
			String prefix = token.substring(0, pos);
			String namespace = token.substring(pos + 1);
			namespace = stripAngleBrackets(namespace);

			if (prefix != null && prefix.length() > 0 && namespace != null
					&& namespace.length() > 0) {
				prefixes.put(prefix, namespace);
			}
		}

		return prefixes;
	}

	/**
	 * Removes a leading '&lt;' and a trailing '&gt;'.
	 * 
	 * @param exp
	 * @return
	 */
	public static String stripAngleBrackets(String exp) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("stripAngleBrackets()");
			LOGGER.debug("exp: " + exp);
		}

		// At most one bracket is removed at each end, each independently: "<urn:x>" gives "urn:x",
		// "<urn:x" gives "urn:x".
		if (exp.startsWith("<")) {
			exp = exp.substring(1);
		}

		if (exp.endsWith(">")) {
			exp = exp.substring(0, exp.length() - 1);
		}

		return exp;
	}

	/**
	 * Return the HTTP e-tag for the issue
	 * 
	 * @return
	 */
	public static String getETag(Issue issue) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getETag()");
			LOGGER.debug("issue: " + issue.getKey());
		}

		// The e-tag is the last-updated time in milliseconds, so it changes whenever the issue is
		// updated.
		return Long.toString(issue.getUpdated().getTime());
	}

	/**
	 * True if no e-tag is given or it matches the issue's e-tag.
	 * 
	 * @param issue
	 * @param eTag
	 * @return
	 */
	public static boolean ifMatch(MutableIssue issue, String eTag) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("ifMatch()");
			LOGGER.debug("issue: " + issue.getKey() + ", eTag: " + eTag);
		}

		// A null or empty e-tag skips the check and always matches.
		return (eTag == null || "".equals(eTag) || getETag(issue).equals(
				eTag));
	}

	/**
	 * Generates an MD5 hex hash from a random number, the current time and
	 * the local host.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String generateSecureHash() throws Exception {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("generateSecureHash()");
		}

		String securityHash = null;
		SecureRandom sr = new SecureRandom();
		long random = sr.nextLong();
		long timestamp = System.currentTimeMillis();
		// Used as the host part of the seed only when the local host lookup fails.
		String internetProtocol = String.valueOf(sr.nextLong());
		try {
			internetProtocol = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		MessageDigest digest = MessageDigest.getInstance("MD5"); // hash
																	// algorithm
		try {
			StringBuilder seed = new StringBuilder();
			seed.append(String.valueOf(random) + ":");
			seed.append(String.valueOf(timestamp) + ":");
			seed.append(internetProtocol);

			digest.reset();
			digest.update(seed.toString().getBytes());
			byte digestArray[] = digest.digest();
			StringBuilder hexHash = new StringBuilder();
			for (int i = 0; i < digestArray.length; i++) {
				String hex = Integer.toHexString(0xFF & digestArray[i]);
				// Pads single-digit bytes so each byte gives two hex characters, e.g. 0x0A gives
				// "0a"; 16 MD5 bytes give 32 characters.
				if (hex.length() == 1)
					hex = '0' + hex;
				hexHash.append(hex);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Secure Hash generated");
			}
			securityHash = hexHash.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(Messages.getString("JIRAUtility.CouldNotGenerateUniqueHash")); //$NON-NLS-1$
		}
		return securityHash;

	}
}
