package com.selvovo.connector.atlassian.jira.rest;

/**
 * Constants for Jira URL resolution.
 */
public class JiraUrlResolverConfiguration {

	/**
	 * Name of the URL variable that resolves to the Jira base path.
	 */
	public static final String KEY_BASE_PATH = "basepath";
	/**
	 * Reference form of the variable, e.g. "{#basepath}", used as a placeholder in URL templates.
	 */
	public static final String BASE_PATH_REFERENCE = "{#" + KEY_BASE_PATH + "}";

	public static final String LATEST_API_PATH = "/rest/api/latest";
	public static final String SERVICE_DESK_API_PATH = "/rest/servicedeskapi";
	public static final String R4J_PLUGIN_API_PATH = "/rest/com.easesolutions.jira.plugins.requirements/1.0";
	public static final String R4J_PLUGIN_2_0_API_PATH = "/rest/com.easesolutions.jira.plugins.requirements/2.0";

	public static final String X_RAY_ON_PREM_1_0_API_PATH = "/rest/raven/1.0/api";
	public static final String X_RAY_ON_PREM_2_0_API_PATH = "/rest/raven/2.0/api";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private JiraUrlResolverConfiguration() {
	}

}
