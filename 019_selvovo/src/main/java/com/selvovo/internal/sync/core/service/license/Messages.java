/*
 * Holds localized license messages. Eclipse NLS fills each public static String field from the
 * properties bundle named by BUNDLE_NAME, matching field names to keys, when the class
 * initialises.
 */
package com.selvovo.internal.sync.core.service.license;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.service.license.messages"; //$NON-NLS-1$

	public static String SyncLicenseServiceImpl_MissingModule;
	public static String SyncLicenseServiceImpl_LicenseExpired;
	/**
	 * Some of these strings are templates whose {n} placeholders are filled with NLS.bind, e.g.
	 * with the license type's display name and a day count.
	 */
	public static String SyncLicenseServiceImpl_LicenseGracePeriod;
	public static String SyncLicenseServiceImpl_LicenseInvalid;
	public static String SyncLicenseServiceImpl_LicenseWarningPeriod;
	public static String SyncLicenseServiceImpl_MissingLicense;
	public static String SyncLicenseServiceImpl_PurchaseLicense;
	public static String SyncLicenseServiceImpl_TrialLicense;
	public static String SyncLicenseServiceImpl_LicenseServerReject;

	public static String SyncRemoteLicenseClientProvider_ErrorReadingConfig;
	public static String SyncRemoteLicenseClientProvider_ErrorWritingConfig;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
