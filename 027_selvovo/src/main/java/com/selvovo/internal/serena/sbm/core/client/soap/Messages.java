/*
 * Provides localized user-facing strings for the SOAP client. The static initializer asks NLS to
 * fill each public static String field from the properties bundle named below, matching each field
 * name to a key. A field whose name has no key in the bundle gets a missing-message placeholder
 * instead of text, so renaming a field requires renaming its key too. Values containing
 * placeholders are filled in later by callers through NLS.bind.
 */
package com.selvovo.internal.serena.sbm.core.client.soap;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * A bundle base name: NLS resolves it to a messages properties file in this package and to
     * locale-specific variants of it.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.serena.sbm.core.client.soap.messages"; //$NON-NLS-1$

    public static String SbmSoapClient_Create_value_provided;

    /**
     * Spelled differently from its neighbours; the field name must stay exactly as the key is
     * written in the bundle.
     */
    public static String SbmSoopClient_Value_too_large;

    public static String SbmSoapClient_EmptyURLFeedback;

    public static String SbmSoapClient_Invalid_value;

    public static String SbmSoapClient_Invalid_value_with_raw_value;

    public static String SbmSoapClient_Invalid_integer;

    public static String SbmSoapClient_InvalidURLFeedback;

    public static String SbmSoapClient_no_credentials;

    public static String SbmSoapClient_Running_report;

    public static String SbmSoapClient_Found_multiple_artifacts;

    public static String SbmSoapClient_Missing_project_id;

    public static String SbmSoapClient_Missing_required_report_attribute;

    public static String SbmSoapClient_Retrieving_reports;

    public static String SbmSoapClient_Reading_item;

    public static String SbmSoapClient_ZeroByte_Attachment;

    public static String SbmSoapClient_Unable_to_find_arfiact;

    public static String SbmSoapClient_Retrieving_solutions;

    public static String SbmSoapClient_Retrieving_users;

    public static String SbmSoapClient_Retrieving_types;

    public static String SbmSoapClient_Retrieving_projects;

    public static String SbmSoapClient_Deleting_item;

    public static String SbmSoapClient_Creating_item;

    public static String SbmSoapClient_Updating_item;

    public static String SbmSoapClient_Downloading_attachment;

    public static String SbmSoapClient_Uploading_attachment;

    public static String SbmSoapClient_Uploading_note;

    public static String SbmSoapClient_Processing_item;

    public static String SbmSoapClient_Unknown_error;

    public static String SbmSoapClient_FailedToLogIn;

    public static String SbmSoapClient_FailedToDeleteItem;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * A private constructor, since the class is used only through its static fields.
     */
    private Messages() {
    }
}
