/*
 * Collects the string keys and URL fragments the connector shares: its kind and label, the feature
 * ID checked for licensing, and the pieces from which task web URLs are built and parsed.
 */
package com.selvovo.internal.serena.sbm.core;

public class SbmCoreConstants {
	public static final String CONNECTOR_KIND = "com.selvovo.serena.sbm"; //$NON-NLS-1$

	public static final String CONNECTOR_NAME = "Serena Business Manager"; //$NON-NLS-1$

	// feature ID used for licensing
	public static final String FEATURE_ID = "com.selvovo.serena.sbm"; //$NON-NLS-1$

	public static final String TASK_URL_WEBAPP_SUFFIX = "tmtrack/tmtrack.dll"; //$NON-NLS-1$

	public static final String TASK_URL_WEBAPP_QUERYPARAM_TABLE = "TableId"; //$NON-NLS-1$

	public static final String TASK_URL_WEBAPP_QUERYPARAM_ITEM = "RecordId"; //$NON-NLS-1$

	/**
	 * This value goes straight after the '?' in task URLs and carries a second parameter after its
	 * own ampersand, so it is not a single parameter name.
	 */
	public static final String TASK_URL_WEBAPP_QUERYPARAM_DEFAULTUI = "IssuePage&Template=view"; //$NON-NLS-1$

	public static final String PROP_ALLOW_MODIFY_TASK = "com.selvovo.internal.serena.sbm.core.allow.modify.task"; //$NON-NLS-1$

	public static final String QUERY_ATTRIBUTE_REPORT_ID = "com.selvovo.serena.sbm.query.report.id";

	public static final String QUERY_ATTRIBUTE_SOLUTION_ID = "com.selvovo.serena.sbm.query.solution.id";

	private SbmCoreConstants() {
		// no construct
	}
}
