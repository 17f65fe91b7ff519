/*
 * Holds page keys and fixed URLs for the vendor website, and builds redirect URLs by putting a key
 * into a pattern made of REDIRECT_URL_PATTERN_START followed by a placeholder. Callers pass one of
 * the key constants, or any other string, to getRedirectUrl.
 */
package com.selvovo.commons.tasks.core.util;

public final class TasktopUrlUtil {

	/**
	 * Placeholder inside REDIRECT_URL_PATTERN that getRedirectUrl replaces with the requested key.
	 * It is matched as a regular expression, so it must keep free of regex metacharacters; hyphens
	 * outside brackets are literal.
	 */
	private static final String REDIRECT_KEY = "--KEY--";
	public static final String REDIRECT_URL_PATTERN_START = "https://links.vendor.example/";
	private static final String REDIRECT_URL_PATTERN = REDIRECT_URL_PATTERN_START + REDIRECT_KEY;

	//
	// Keys used to redirect to specific pages on our website
	//
	public static final String HOME = "home";

	@SuppressWarnings("squid:S1656")
	public static final String ACCOUNT = "account";

	@SuppressWarnings("squid:S1656")
	public static final String REPORTING = "reporting";

	@SuppressWarnings("squid:S1656")
	public static final String FIREFOX_INSTALL = "firefox";

	@SuppressWarnings("squid:S1656")
	public static final String VIDEO_TASKLIST = "video-tasklist";

	@SuppressWarnings("squid:S1656")
	public static final String VIDEO_FILES = "video-files";

	@SuppressWarnings("squid:S1656")
	public static final String VIDEO_WEB = "video-web";

	@SuppressWarnings("squid:S1656")
	public static final String VIDEO_DASH_FOCUS = "video-dash-focus";

	@SuppressWarnings("squid:S1656")
	public static final String VIDEO_DASH_TIME = "video-dash-time";

	@SuppressWarnings("squid:S1656")
	public static final String VIDEO_DASH_DESKTOP = "video-dash-desktop";

	@SuppressWarnings("squid:S1656")
	public static final String NOTEWORTHY = "noteworthy";

	@SuppressWarnings("squid:S1656")
	public static final String TIPS = "tips";

	@SuppressWarnings("squid:S1656")
	public static final String GUIDE = "guide";

	/**
	 * The FAQ key's value is "support", so URL_FAQ and getRedirectUrl(FAQ) both end in "support".
	 */
	@SuppressWarnings("squid:S1656")
	public static final String FAQ = "support";

	@SuppressWarnings("squid:S1656")
	public static final String PURCHASE = "purchase";

	@SuppressWarnings("squid:S1656")
	public static final String CONNECTORS = "connectors";

	@SuppressWarnings("squid:S1656")
	public static final String FAQ_NO_CHARTS = "faq-noCharts";

	@SuppressWarnings("squid:S1656")
	public static final String FAQ_VALIDATION = "faq-validation";

	@SuppressWarnings("squid:S1656")
	public static final String FAQ_PASSWORD_MANAGEMENT = "faq-passwordManagement";

	@SuppressWarnings("squid:S1656")
	public static final String FAQ_LINUX_BROWSER = "faq-linuxBrowser";

	@SuppressWarnings("squid:S1656")
	public static final String FAQ_UAC = "faq-uac";

	@SuppressWarnings("squid:S1656")
	public static final String ATLASSIAN = "atlassian";

	@SuppressWarnings("squid:S1656")
	public static final String RALLY = "rally";

	@SuppressWarnings("squid:S1656")
	public static final String COLLABNET = "collabnet";

	@SuppressWarnings("squid:S1656")
	public static final String FAQ_BROWSER_SCRIPTING = "browser-scripting-disabled";
	/**
	 * Built by direct concatenation rather than through getRedirectUrl, yet the result is the same
	 * string; for example, URL_FAQ equals getRedirectUrl(FAQ).
	 */
	public static final String URL_BLOG = REDIRECT_URL_PATTERN_START + "blog";
	public static final String URL_FAQ = REDIRECT_URL_PATTERN_START + FAQ;

	/**
	 * Unlike the constants above, this one and URL_HELP are fixed full addresses and are not
	 * derived from REDIRECT_URL_PATTERN_START.
	 */
	public static final String URL_SUPPORT_DESK = "http://links.vendor.example/support";

	public static final String URL_HELP = "http://help.vendor.example/help";

	/**
	 * Replaces every occurrence of the placeholder with key; for key "tips" the result is
	 * REDIRECT_URL_PATTERN_START followed by "tips". The key is read as a regex replacement
	 * string, so "$" and "\" in it are interpreted rather than copied.
	 */
	public static String getRedirectUrl(String key) {
		String redirUrl = REDIRECT_URL_PATTERN;
		redirUrl = redirUrl.replaceAll(REDIRECT_KEY, key);
		return redirUrl;
	}

	/**
	 * @noreference This method/constructor is not intended to be referenced by clients.
	 */
	@Deprecated
	public static void setTasktopDistributionName(String tasktopDistributionName) {
	}
}
