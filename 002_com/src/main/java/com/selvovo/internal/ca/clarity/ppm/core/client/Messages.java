/*
 * Holds the localized strings for the Clarity client, task validation and task schema labels. At
 * class load, Eclipse NLS fills each public static String field from the properties bundle named
 * below, matching keys to field names exactly, so renaming a field means renaming its key too.
 * Some values are patterns filled in later by NLS.bind.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Message strings.
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, resolved on the classpath like a resource bundle name.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.core.client.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String ClarityClient_creating_task;

	/**
	 * Pattern bound with the lookup id whose options failed to load.
	 */
	public static String ClarityClient_ErrorRetrievingOptionsForLookup;

	public static String ClarityClient_fetching_current_time_periods;

	public static String ClarityClient_invalid_query_invalid_project;

	public static String ClarityClient_invalid_query_no_parameters;

	public static String ClarityClient_invalid_query_too_many_params;

	public static String ClarityClient_invalid_time_entries_multiple_found_for_same_user_and_day;

	/**
	 * Pattern bound with the project internal id that was still missing after a refresh.
	 */
	public static String ClarityClient_NoProjectFoundFor;

	/**
	 * Used as the Preconditions failure message when a task has no usable time-worked entries, so
	 * it is passed on unformatted.
	 */
	public static String ClarityClient_NoTimeWorkedAttributes;

	public static String ClarityClient_TimeWorkedCutoffXNotOnBoundary;

	public static String ClarityClient_TimeWorkedCutoffXNotValidTimestamp;

	public static String ClarityClient_updating_config;

	public static String ClarityClient_updating_task;

	public static String ClarityClient_updating_timesheet_info;

	/**
	 * Pattern with two arguments: the user id first, then the task URL.
	 */
	public static String ClarityClient_user_0_has_no_assignment_on_task_1;

	public static String ClarityClient_ValidatingTimeWorkedCutoff;

	public static String ClarityTask_Assigment_ETC_has_to_be_greater_or_equal_to_zero;

	public static String ClarityTask_start_cannot_be_after_finish;

	public static String ClarityTaskSchema_assignment_assignee;

	public static String ClarityTaskSchema_assignment_estimate;

	public static String ClarityTaskSchema_assignment_id;

	public static String ClarityTaskSchema_EvCalcMethod;

	public static String ClarityTaskSchema_ExternalTaskId;

	public static String ClarityTaskSchema_Finish;

	public static String ClarityTaskSchema_Fixed;

	public static String ClarityTaskSchema_Guidelines;

	public static String ClarityTaskSchema_InternalProjectId;

	public static String ClarityTaskSchema_InternalTaskId;

	public static String ClarityTaskSchema_Key;

	public static String ClarityTaskSchema_LockedForScheduling;

	public static String ClarityTaskSchema_Milestone;

	public static String ClarityTaskSchema_NextSiblingOf;

	public static String ClarityTaskSchema_OpenForTimeEntry;

	public static String ClarityTaskSchema_OrderId;

	public static String ClarityTaskSchema_OutlineLevel;

	public static String ClarityTaskSchema_PercentComplete;

	public static String ClarityTaskSchema_ProxyAssocation;

	public static String ClarityTaskSchema_StartDate;

	public static String ClarityTaskSchema_Status;

	public static String ClarityTaskSchema_TopDownPercent;

	public static String ClarityTaskSchema_user_text_1;

	/**
	 * Private so that the class serves only as a holder of static fields.
	 */
	private Messages() {

	}
}
