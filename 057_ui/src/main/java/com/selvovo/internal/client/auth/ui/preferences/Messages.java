/*
 * Holds the localized strings used by the license and version preference parts. When the class is
 * first loaded, the static block has NLS read the messages bundle and assign each value to the
 * public static field whose name matches the key, so callers read plain fields with no lookup
 * calls. Field names and bundle keys must match exactly.
 */
package com.selvovo.internal.client.auth.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle; if it or a key stops matching a field name, that field
     * gets the NLS missing-message text instead of its translation.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.client.auth.ui.preferences.messages"; //$NON-NLS-1$
    public static String TasktopLicenseInfoPart_Apply_new_license_from_file;
    public static String TasktopLicenseInfoPart_Check_for_valid_content;
    public static String TasktopLicenseInfoPart_Copy_license_content;
    public static String TasktopLicenseInfoPart_Error_validating_license;
    public static String TasktopLicenseInfoPart_Import_from_clipboard;
    public static String TasktopLicenseInfoPart_Import_from_file;
    public static String TasktopLicenseInfoPart_Import_license;
    public static String TasktopLicenseInfoPart_Invalid_license;
    public static String TasktopLicenseInfoPart_Learn_more;
    public static String TasktopLicenseInfoPart_License;
    public static String TasktopLicenseInfoPart_License_server_url;
    public static String TasktopLicenseInfoPart_No_license_content_provided;
    public static String TasktopLicenseInfoPart_Not_authorized;
    public static String TasktopLicenseInfoPart_Problems_processing_license;
    public static String TasktopLicenseInfoPart_See_error_log;
    public static String TasktopLicenseInfoPart_Successful;
    public static String TasktopLicenseInfoPart_Tasktop_will_connect_periodically;
    public static String TasktopLicenseInfoPart_Unapplicable_license;
    public static String TasktopLicenseInfoPart_Validate_license;
    public static String TasktopLicenseInfoPart_Validating_license_ongoing;
    public static String TasktopLicenseInfoPart_Validating_license;
    public static String TasktopVersionInfoPart_Copy_to_clipboard;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class serves only as a holder of static fields and is not instantiated from
     * outside.
     */
    private Messages() {
    }
}
