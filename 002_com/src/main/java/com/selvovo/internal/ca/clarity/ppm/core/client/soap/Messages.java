/*
 * Holds the localized strings used by the SOAP client and its exception handler, loaded through
 * Eclipse NLS from the bundle named by BUNDLE_NAME. The static initializer has NLS assign each
 * public static String field the bundle value whose key equals the field name, so renaming a field
 * requires renaming its key too. Several texts take placeholders filled by NLS.bind, such as an
 * operation name and the collected element content.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it at class load to fill the fields below.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.core.client.soap.messages"; //$NON-NLS-1$

	public static String ClaritySoapClient_0_finished_unexpectedly_1;

	public static String ClaritySoapClient_0_finished_unexpectedly_result_empty;

	public static String ClaritySoapClient_deleting_tasks;

	public static String ClaritySoapClient_ErrorExecutingQueryForTasksInProject;

	public static String ClaritySoapClient_failed_login_no_creds;

	public static String ClaritySoapClient_Failed_to_get_SOAP_service;

	public static String ClaritySoapClient_LoggingIn;

	public static String ClaritySoapClient_login_no_session_id;

	public static String ClaritySoapClient_querying_for_assignments;

	public static String ClaritySoapClient_querying_for_projects;

	public static String ClaritySoapClient_querying_for_tasks;

	public static String ClaritySoapClient_recieved_more_than_one_task;

	public static String ClaritySoapClient_TaskCouldNotBeFound;

	public static String ClaritySoapClient_Tasks_to_delete_of_multiple_projects_found_Only_tasks_of_single_project_can_be_batch_deleted;

	public static String ClaritySoapClient_URLMustEndWith_0;

	public static String ClaritySoapExceptionHandler_Failed_to_login;

	public static String ClaritySoapExceptionHandler_general_error;

	public static String ClaritySoapExceptionHandler_repository_not_found;

	public static String ClaritySoapExceptionHandler_UnknownError;

	public static String ClaritySoapExceptionHandler_XML_or_XSD_configuration_error;

	public static String ClaritySoapExceptionHandler_XOG_parsing_error;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
