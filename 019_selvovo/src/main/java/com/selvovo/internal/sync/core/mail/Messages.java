/*
 * Holds localized text for the mail code as public static String fields, filled once when the
 * class loads: the static block has Eclipse NLS read the properties bundle named by BUNDLE_NAME
 * and assign each value to the field whose name matches its key. Callers read the fields directly,
 * as the SMTP service does for its error statuses.
 */
package com.selvovo.internal.sync.core.mail;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Each field name must match a key in this bundle, so renaming a field means renaming its key
	 * too.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.mail.messages"; //$NON-NLS-1$

	public static String EmailNotificationServiceImpl_noEmailAddressesConfigured;

	public static String EmailSender_Average_connector_call_time;

	public static String EmailSender_Average_pending_time;

	public static String EmailSender_Average_processing_time;

	public static String EmailSender_Average_queue_time;

	public static String EmailSender_Conflicts_24_hours;

	public static String EmailSender_Conflicts_total;

	public static String EmailSender_Current_number_of_errors;

	public static String EmailSender_Error_processing;

	public static String EmailSender_Errors;

	public static String EmailSender_Items_synced_24_hours;

	public static String EmailSender_Mail_message_not_complete;

	public static String EmailSender_Mail_server_not_configured;

	public static String EmailSender_NoErrorCodePattern;

	public static String EmailSender_Problems_processing_items;

	public static String EmailSender_Communication_error;

	public static String EmailSender_Database_upgrade_required_subject;

	public static String EmailSender_Database_upgrade_required_message;

	public static String EmailSender_Reason;

	public static String EmailSender_Repository_persons;

	public static String EmailSender_Server_started_on;

	public static String EmailSender_Statistics;

	public static String EmailSender_Unable_To_Send_Mail;

	public static String EmailSender_Unable_To_Send_Mail_AuthFail;

	public static String EmailSender_Unknown;

	public static String EmailSender_Uptime;

	public static String EmailSender_License_Expiration;

	public static String EmailSender_License_Invalid;

	public static String EmailSender_License_Expired;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
