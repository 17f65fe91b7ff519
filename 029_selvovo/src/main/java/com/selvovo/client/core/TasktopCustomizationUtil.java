/*
 * Reads the installation's customization once through `TasktopCustomizationExtensionPointReader`
 * and caches it in static fields. The accessors fall back to fixed defaults when there is no
 * customization or it gives empty values. The first read also picks the default license server
 * URL: the winning contribution's attribute, replaced by a non-blank `licenseServerURL` from the
 * Tasktop properties. It saves this as the plugin preference default. The license URL getters call
 * `getTasktopCustomization` first so that default exists before preferences are read.
 */
package com.selvovo.client.core;

import com.selvovo.internal.client.core.TasktopCorePlugin;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class TasktopCustomizationUtil {
	private static final String PREF_LICENSE_SERVER_URL = "licenseServerURL";

	public static final String ENTERPRISE_CUSTOMIZATION_ID = "com.selvovo.enterprise";
	public static final String PRO_CUSTOMIZATION_ID = "com.selvovo.client.pro";
	public static final String BETA_CUSTOMIZATION_ID = "com.selvovo.beta";
	public static final String IA_CUSTOMIZATION_ID = "com.selvovo.internalaccess";
	public static final String UNKNOWN_CUSTOMIZATION_ID = "com.selvovo.unknown"; // did not specify ID

	public static final String VS_CUSTOMIZATION_ID = "com.selvovo.microsoft.vs";
	public static final String SYNC_CUSTOMIZATION_ID = "com.selvovo.sync.server";

	/**
	 * Set only after the whole read finishes, and a null provider is cached too, so the reader
	 * runs at most once while this stays true.
	 */
	static boolean hasReadCustomization = false;
	static ITasktopCustomization cachedProvider;

	/**
	 * Returns the ITasktopCustomization object for a given Tasktop installation, or null if there is none
	 */
	public static ITasktopCustomization getTasktopCustomization() {
		if (!hasReadCustomization) {
			// Stays null only when no contribution won and the properties give no URL; a winner
			// always fills it, with "" if it has no attribute.
			String[] defaultLicenseServer = new String[1];
			cachedProvider = TasktopCustomizationExtensionPointReader.readProvider(defaultLicenseServer);
			Properties tasktopProperties = TasktopCoreUtil.getTasktopProperties();
			if (tasktopProperties != null) {
				String licenseServerUrl = tasktopProperties.getProperty(PREF_LICENSE_SERVER_URL);
				// A whitespace-only property is ignored; a non-blank one is stored untrimmed and
				// overrides the contribution's value.
				if (licenseServerUrl != null && licenseServerUrl.trim().length() > 0) {
					defaultLicenseServer[0] = licenseServerUrl;
				}
			}
			// When nothing supplied a value no default is written, so the preference default stays
			// as it was.
			if (defaultLicenseServer[0] != null) {
				TasktopCorePlugin.getDefault().getPluginPreferences()
						.setDefault(PREF_LICENSE_SERVER_URL, defaultLicenseServer[0]);
				TasktopCorePlugin.getDefault().savePluginPreferences();
			}
			hasReadCustomization = true;
		}
		return cachedProvider;
	}

	public static String getLicenseServerURL() {
		getTasktopCustomization();
		// Returns the user's stored value if set by `setLicenseServerURL`, otherwise the default
		// written during the first read.
		return TasktopCorePlugin.getDefault().getPluginPreferences().getString(PREF_LICENSE_SERVER_URL);
	}

	/**
	 * Returns the default value of the license server URL, as set from the customization or property file
	 */
	public static String getLicenseServerDefaultURL() {
		getTasktopCustomization();
		return TasktopCorePlugin.getDefault().getPluginPreferences().getDefaultString(PREF_LICENSE_SERVER_URL);
	}

	public static void setLicenseServerURL(String url) {
		// Does not trigger the customization read; the stored value then shadows the default for
		// `getLicenseServerURL` but not for `getLicenseServerDefaultURL`.
		TasktopCorePlugin.getDefault().getPluginPreferences().setValue(PREF_LICENSE_SERVER_URL, url);
		TasktopCorePlugin.getDefault().savePluginPreferences();
	}

	public static String getLicenseFromCustomization() {
		if (getTasktopCustomization() != null) {
			String license = getTasktopCustomization().getLicense();
			// An empty license is treated the same as no customization, giving null.
			if (StringUtils.isNotEmpty(license)) {
				return license;
			}
		}
		return null;
	}

	public static String getProjectName() {
		if (getTasktopCustomization() != null) {
			String projectName = getTasktopCustomization().getProjectName();
			if (StringUtils.isNotEmpty(projectName)) {
				return projectName;
			}
		}
		return "Tasktop.com";
	}

	public static boolean needsSignUp() {
		// Without a customization, sign-up is assumed to be needed.
		if (getTasktopCustomization() != null) {
			return getTasktopCustomization().needsSignUp();
		}
		return true;
	}

	public static String getWelcomeTitle() {
		if (getTasktopCustomization() != null && StringUtils.isNotEmpty(getTasktopCustomization().getWelcomeTitle())) {
			return getTasktopCustomization().getWelcomeTitle();
		}
		return "Tasktop Sign In";
	}

	public static String getWelcomeText() {
		if (getTasktopCustomization() != null && StringUtils.isNotEmpty(getTasktopCustomization().getWelcomeText())) {
			return getTasktopCustomization().getWelcomeText();
		}
		// Example with no customization: sign-up is supported, the project name is "Tasktop.com"
		// and there is no enterprise id, so both sentences are produced.
		String message = "";
		if (supportsSignUp()) {
			message += "Sign into your existing " + getProjectName() + " account or create a new one.";
			if (getEnterpriseId() == null) {
				message += "\nCreating an account is free and you receive a 30 day full trial of Tasktop."; 
			}
		} else {
			message += "Sign into your " + getProjectName() + "  account.";
		}
		return message;
	}

	public static String getEnterpriseId() {
		if (getTasktopCustomization() != null) {
			return getTasktopCustomization().getEnterpriseID();
		}
		return null;
	}

	public static boolean isEnterpriseTasktop() {
		// Any non-null enterprise id counts, including an empty string.
		if (getEnterpriseId() != null) {
			return true;
		}
		return false;
	}

	public static boolean supportsSignUp() {
		if (getTasktopCustomization() != null) {
			return getTasktopCustomization().supportsSignUp();
		}
		return true;
	}

	public static String getCustomizationId() {
		// Three outcomes: the customization's own id, the unknown id when it gives none, or the
		// pro id when there is no customization.
		if (getTasktopCustomization() != null) {
			String id = getTasktopCustomization().getId();
			if (id != null) {
				return getTasktopCustomization().getId();
			}
			// the customization did not specify an ID
			return UNKNOWN_CUSTOMIZATION_ID;
		}
		// no customization means its a pro version
		return "com.selvovo.client.pro";
	}
}
