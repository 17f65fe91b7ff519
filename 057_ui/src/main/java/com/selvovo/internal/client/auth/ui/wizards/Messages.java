/*
 * Holds the localized strings for the license wizards: the static initializer has NLS load the
 * bundle named by BUNDLE_NAME and assign each public static String field from the key with the
 * same name, and the private constructor keeps the class from being instantiated.
 */
package com.selvovo.internal.client.auth.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.client.auth.ui.wizards.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
        // do nothing
    }

    public static String ManualLicenseUpdateWizard_After_downloading_license;

    public static String ManualLicenseUpdateWizard_Choose_download_method;

    public static String ManualLicenseUpdateWizard_Copy_URL;

    public static String ManualLicenseUpdateWizard_Current_license;

    public static String ManualLicenseUpdateWizard_Download_a_license;

    public static String ManualLicenseUpdateWizard_Download_license;

    /**
     * Carries a placeholder that the download page fills via NLS.bind with the trial-request text
     * or with nothing.
     */
    public static String ManualLicenseUpdateWizard_How_to_download_license;

    public static String ManualLicenseUpdateWizard_Import_license;

    public static String ManualLicenseUpdateWizard_Import_license_again;

    public static String ManualLicenseUpdateWizard_Legal_agreement_not_accepted;

    public static String ManualLicenseUpdateWizard_License_not_valid;

    /**
     * Used as a prefix: the import page appends the subscription validation message directly after
     * it.
     */
    public static String ManualLicenseUpdateWizard_License_sucessfully_imported;

    public static String ManualLicenseUpdateWizard_License_URL_copied_to_clipboard;

    public static String ManualLicenseUpdateWizard_Manual_license_update;

    public static String ManualLicenseUpdateWizard_No_license;

    public static String ManualLicenseUpdateWizard_Open_browser;

    public static String ManualLicenseUpdateWizard_You_may_request_trial_license;

}
