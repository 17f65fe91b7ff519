/*
 * Holds localized message strings for the SOAP/XOG clients through Eclipse NLS. The static
 * initializer calls NLS.initializeMessages with the bundle base name, which fills each public
 * static String field from the bundle entry of the same name. After class loading, callers read
 * the fields as plain static strings.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * The base name points at a messages properties bundle in this package; if it changes, none of
	 * the fields can be filled.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog.messages";

	/**
	 * Only the static fields are used, so no instances are created.
	 */
	private Messages() {
	}

	/**
	 * Each field name must match a bundle key exactly, so renaming a field also means renaming its
	 * key.
	 */
	public static String ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_unknown_1;
	public static String ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_submitted_code_1;
	public static String ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_changed_code_1;
	public static String ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_adjusted_code_1;
	public static String ClarityUpdateTimeSheetSliceXogClient_could_not_find_timeperiod_from_0_to_1_blabla_server_code_2;
	public static String ClarityUpdateTimeSheetSliceXogClient_not_yet_existing_in_period_0_to_1;

	public static String ClarityUpdateTaskXogClient_empty_response;
	public static String ClarityUpdateTaskXogClient_error_response_0;
	public static String ClarityUpdateTaskXogClient_full_server_response_0;
	public static String ClarityUpdateTaskXogClient_unable_to_parse_error_response;
	public static String ClarityUpdateTaskXogClient_error_from_server;

    public static String ClarityXogClientBase_NoNikuDataBus;
    public static String ClarityXogClientBase_Failed_to_parse_niku_databus;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
