/*
 * Holds localized message strings. On class load, NLS.initializeMessages fills each public static
 * String field from the bundle entry of the same name, so a new message needs both a field here
 * and a key in the bundle. The private constructor keeps the class from being instantiated.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.core.messages"; //$NON-NLS-1$

	public static String ClarityConnectorName;
	
	public static String ClarityRepositoryConnector_TaskNotFound;
	public static String ClarityRepositoryConnector_NoValidLicense_ConnectorDisabled;
	public static String ClarityUtil_could_not_instantiate_datatypefactory;
	public static String ClarityUtil_MissingExternalId;
	public static String ClarityTaskBuilder_multiple_assignments_found_for_user_0;
	public static String ClarityTaskDataHandler_CannotUpdateExternalId;
	public static String ClarityTaskDataHandler_ProjectIsRequired;
	public static String ClarityTaskDataHandler_could_not_create_task_invalid_project_empty;
	public static String ClarityTaskDataHandler_StartMustBeBeforeFinish;
	public static String ClarityTaskDataHandler_Submitting_task;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
