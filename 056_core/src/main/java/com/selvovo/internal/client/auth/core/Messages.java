/*
 * Holds the user-visible texts for the licensing and account code as public static String fields.
 * The Eclipse NLS class fills them from a properties bundle when this class is first loaded. The
 * static initializer calls NLS.initializeMessages with the bundle base name and this class, and
 * NLS matches each field to the property key with exactly the same name. Callers read the fields
 * directly.
 */
package com.selvovo.internal.client.auth.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved to messages.properties in this package, with
	 * locale-specific variants such as messages_de.properties picked up for the current locale;
	 * the name must stay in step with the package if the class is moved.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.client.auth.core.messages"; //$NON-NLS-1$
	/**
	 * Each field name is also the key in the properties file, so renaming a field without renaming
	 * its key leaves that field without its text; NLS then assigns a missing-message placeholder
	 * rather than leaving the field null.
	 */
	public static String LicenseUtil_Invalid_password;
	public static String LicenseUtil_Exceeded_number_of_seats;
	public static String LicenseUtil_No_license_in_database;
	public static String LicenseUtil_Creating_subscription_failed;
	public static String LicenseUtil_Not_yet_registered;
	public static String LicenseUtil_Error_update_license;
	public static String LicenseUtil_Communication_error;
	public static String LicenseUtil_Update_license_cancelled;
	public static String LicenseUtil_Hardware_id_not_found;
	public static String LicenseUtil_Invalid_license_received;
	public static String LicenseUtil_No_additional_seats;
	public static String LicenseUtil_Invalid_promotion_code;
	public static String LicenseUtil_Invalid_request;
	public static String LicenseUtil_License_validator;
	public static String LicenseUtil_License_valid;
	public static String LicenseUtil_No_license_or_not_valid;
	public static String LicenseUtil_Checking_for_license_update;
	public static String LicenseUtil_Enter_username_and_password;
	public static String LicenseUtil_Specify_license_server;
	public static String LicenseUtil_Could_not_connect;
	public static String LicenseUtil_Tasktop_version;
	public static String LicenseUtil_Tasktop_customization_id;
	public static String LicenseUtil_Eclipse_product;
	public static String LicenseUtil_None;
	public static String LicenseUtil_License_included;
	public static String LicenseUtil_License_included_no;
	public static String LicenseUtil_License_included_yes;
	public static String LicenseUtil_License_server;
	public static String LicenseUtil_License_server_yes;
	public static String LicenseUtil_License_server_no;
	public static String LicenseUtil_Hardware_id;
	public static String LicenseUtil_License_expires;
	public static String LicenseUtil_User_id_in_license;
	public static String LicenseUtil_Features;
	public static String LicenseUtil_Parsing_new_license;
	public static String LicenseUtil_License_update_failed;
	public static String LicenseUtil_Exceeded_number_of_computers;
	public static String LicenseUtil_No_license_uploaded;
	public static String LicenseUtil_Invalid_password_or_username;
	public static String LicenseUtil_Please;
	public static String LicenseUtil_Recheck_URL;
	public static String LicenseUtil_Try_again;
	public static String LicenseUtil_Operation_cancelled;
	public static String LicenseUtil_Server_returned_response;
	public static String LicenseUtil_Check_URL_contact_admin;
	public static String LicenseUtil_Contact_Tasktop_support;
	public static String LicenseUtil_Check_network_and_proxy;
	public static String LicenseUtil_Could_not_parse_result;
	public static String LicenseUtil_Reading_license_failed;
	public static String LicenseUtil_Could_not_read_license_install;
	public static String LicenseUtil_Invalid_enterprise_license;
	public static String LicenseUtil_Could_not_read_license_enterprise;
	public static String LicenseUtil_No_enterprise_license;
	public static String LicenseUtil_Could_not_read_preference;
	public static String LicenseUtil_No_license_in_preferences;
	public static String LicenseUtil_Could_not_read_license_user_dir;
	public static String LicenseUtil_Could_not_find_or_access_license;
	public static String LicenseUtil_No_license_in_user_home;
	public static String LicenseUtil_No_license_in_install_location;
	public static String LicenseUtil_Could_not_find_license_anywhere;
	public static String LicenseUtil_Using_newest_license;
	public static String LicenseUtil_Could_not_save_license;
	public static String LicenseUtil_Could_not_locate_user_dir;
	public static String LicenseUtil_No_write_access;
	public static String LicenseUtil_Could_not_save_license_to;
	public static String LicenseUtil_Received_invalid_license;
	public static String LicenseUtil_License_validation_succeeded;
	public static String LicenseUtil_Problems_validating_license;
	public static String LicenseUtil_See_error_log_for_details;
	public static String LicenseUtil_License_retrieval_failed;
	public static String LicenseUtil_License_corrupted;
	public static String LicenseUtil_Too_many_registered_machines;
	public static String LicenseUtil_License_blacklisted;
	/**
	 * The one text with a different prefix; the prefix is only part of the key name and means
	 * nothing to NLS, which matches whole names.
	 */
	public static String VersionInformationElement_Version_and_License_Information;

	/**
	 * Private so the class is never instantiated: the texts live only in static fields, and the
	 * static initializer below fills them the first time any field is read.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
