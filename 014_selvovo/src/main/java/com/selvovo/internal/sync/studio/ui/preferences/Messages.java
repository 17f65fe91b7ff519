/*
 * Localized strings for the sync preference pages, bound by NLS from this package's messages
 * bundle when the class loads. Each public static field is matched to a bundle key by its name, so
 * renaming a field also means renaming its key.
 */
package com.selvovo.internal.sync.studio.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.preferences.messages"; //$NON-NLS-1$

	public static String SyncServerMailPreferences_Could_not_load_credentials;

	public static String SyncServerMailPreferences_Could_not_store_credentials;

	public static String SyncServerMailPreferences_Email_address;

	public static String SyncServerMailPreferences_Email_sent_to_X;

	public static String SyncServerMailPreferences_Password;

	public static String SyncServerMailPreferences_Protocol;

	public static String SyncServerMailPreferences_Please_ensure_filled_out;

	public static String SyncServerMailPreferences_Problem_saving_preferences;

	public static String SyncServerMailPreferences_Requires_SSL;

	public static String SyncServerMailPreferences_Sending_test_mail;

	public static String SyncServerMailPreferences_Server_port;

	public static String SyncServerMailPreferences_SMTP_server;

	public static String SyncServerMailPreferences_Test_connection;

	public static String SyncServerMailPreferences_Unable_to_send_test_message;

	public static String SyncServerMailPreferences_Username;

	public static String SyncServerMailPreferences_Username_or_password_incorrect;

	public static String SyncServerPreferences_Information;

	public static String SyncServerPreferences_Licensing;

	public static String SyncServerPreferences_Tasktop_version_information;

	/**
	 * Shown on the remote license client page when the current license needs no client
	 * configuration.
	 */
	public static String SyncRemoteLicenseClientPreferences_NoRemoteLicenseClient;

	/**
	 * This field and the next three label the hostname, port and jar file fields and the jar file
	 * browse button on the remote license client form.
	 */
	public static String SyncRemoteLicenseClientPreferences_Hostname;

	public static String SyncRemoteLicenseClientPreferences_Port;

	public static String SyncRemoteLicenseClientPreferences_Jarfile;

	public static String SyncRemoteLicenseClientPreferences_Jarfile_Button;

	/**
	 * Bound with NLS.bind to the exception message when the client configuration cannot be stored.
	 */
	public static String SyncRemoteLicenseClientPreferences_Could_not_store_credentials;

	/**
	 * Label for the instance name field on the general preferences page.
	 */
	public static String SyncGeneralPreferences_SyncInstanceName;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
