/*
 * Gathers static helpers used across the client. Update site URLs come from subscription
 * information providers, which are read from the extension registry and cached. They are then
 * searched in priority order for an RCP or IDE address, depending on how the client runs. Other
 * methods consult the current customization for the welcome image and preference page, check
 * whether platform bundles are present and ACTIVE or RESOLVED, look for .NET on disk, split
 * version strings and format numbers.
 */
package com.selvovo.client.core;

import com.selvovo.client.ui.TasktopImages;
import com.selvovo.client.ui.update.InstallHandlerExtensionReader;
import com.selvovo.commons.core.util.TasktopCommonsUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.osgi.framework.Bundle;

public class TasktopUtil {
	private static final String[] supportedDotNetFrameworkVersions = new String[] { "v2.0", "v3.0", "v3.5" };
	public static final String PREF_MYBUGS_ADDED = "com.selvovo.ui.mytasktopbugs.added";

	public static final String LABEL_QUERY_TASKTOP_FEEDBACK = "Tasktop Feedback";

	private static final String UPDATE_SITE_LABEL = "Tasktop";

	public static final String DISABLED_FEATURES_MESSAGE = "Gray items available in Pro";
	public static final String ID_SUPPORT_EDITOR_PAGE = "com.selvovo.com.client.community.page";

	private static List<ISubscriptionInformationProvider> cachedSubscriptionInformationProvicer;
	/**
	 * Set after the first read, so later calls reuse the cached list, even an empty one, instead
	 * of reading the registry again.
	 */
	private static boolean hasReadSubscrInfoProvider = false;

	/**
	 * Get the installed subscription information providers
	 * 
	 * @return List of providers. If no provider exists, it returns an empty list.
	 */
	@SuppressWarnings("unchecked")
	private static List<ISubscriptionInformationProvider> getSubscriptionInformationProvider() {
		if (!hasReadSubscrInfoProvider) {
			cachedSubscriptionInformationProvicer = SubscriptionInfoProviderExtensionPointReader.readProvider();
			hasReadSubscrInfoProvider = true;
		}
		// A null list is replaced by the shared immutable empty list, so callers can always
		// iterate the result.
		if (cachedSubscriptionInformationProvicer == null) {
			cachedSubscriptionInformationProvicer = (List<ISubscriptionInformationProvider>) Collections.EMPTY_LIST;
		}

		return cachedSubscriptionInformationProvicer;
	}

	public static ImageDescriptor getWelcomeImage() {
		// The image is read through the AbstractTasktopCustomization type, so a customization of
		// any other type, a null one, or one returning null gets the bundled welcome image.
		if (TasktopCustomizationUtil.getTasktopCustomization() instanceof AbstractTasktopCustomization) {
			ImageDescriptor welcomImageDescriptor = ((AbstractTasktopCustomization) (TasktopCustomizationUtil
					.getTasktopCustomization())).getWelcomeImage();
			if (welcomImageDescriptor != null) {
				return welcomImageDescriptor;
			}
		}
		return TasktopImages.TASKTOP_WELCOME_WIZARD;
	}

	public static String getDefaultPreferencePageId() {
		ITasktopCustomization tasktopCustomization = TasktopCustomizationUtil.getTasktopCustomization();
		if (tasktopCustomization != null) {
			String prefPageId = tasktopCustomization.getDefaultPreferencePageId();
			if (prefPageId != null){
				return prefPageId;
			}
		}
		return "com.selvovo.ui.preferences";
	}

	public static String getWebmasterEmail() {
		return "webmaster@vendor.example";
	}

	private static String getRcpUpdateSiteUrl() {
		// Providers arrive highest priority first, so the first non-empty URL wins. Each
		// provider's early access flag picks its EA address over its regular one, and an empty EA
		// address moves on to the next provider rather than falling back to the regular address.
		for (ISubscriptionInformationProvider provider : getSubscriptionInformationProvider()) {
			if (provider != null) {
				String updateSiteUrl;

				if (provider.isEarlyAccess()) {
					updateSiteUrl = provider.getRcpEaUpdateSiteUrl();
				} else {
					updateSiteUrl = provider.getRcpUpdateSiteUrl();
				}

				if (StringUtils.isNotEmpty(updateSiteUrl)) {
					return updateSiteUrl;
				}
			}
		}

		return null;
	}

	private static String getIdeUpdateSiteUrl() {
		for (ISubscriptionInformationProvider provider : getSubscriptionInformationProvider()) {
			if (provider != null) {
				String updateSiteUrl;

				if (provider.isEarlyAccess()) {
					updateSiteUrl = provider.getIdeEaUpdateSiteUrl();
				} else {
					updateSiteUrl = provider.getIdeUpdateSiteUrl();
				}

				if (StringUtils.isNotEmpty(updateSiteUrl)) {
					return updateSiteUrl;
				}
			}
		}

		return null;
	}

	public static boolean isDotNetInstalled() {
		// The Framework folder under the expanded Windows directory must hold a subfolder whose
		// name starts with v2.0, v3.0 or v3.5, such as v2.0.50727, and that subfolder must contain
		// mscorlib.dll. A missing folder makes listFiles return null, and the result is false.
		String netFramework = "%WINDIR%\\Microsoft.NET\\Framework\\";
		netFramework = RegistryReader.expandString(netFramework);
		File framework = new File(netFramework);
		File[] children = framework.listFiles();
		if (children != null) {
			for (File folder : children) {
				if (folder.isDirectory()) {
					for (String version : supportedDotNetFrameworkVersions) {
						if (folder.getName().startsWith(version)) {
							File mscorlib = new File(folder, "mscorlib.dll");
							if (mscorlib.exists()) {
								return true;
							}
						}
					}
				}
			}

		}
		return false;
	}

	/**
	 * Keeps at most the first three dot-separated parts, so 1.2.3.qualifier becomes 1.2.3 and 1.2
	 * stays 1.2.
	 */
	public static String stripQualifier(String longVersion) {
		String[] parts = longVersion.split("\\.");
		StringBuilder version = new StringBuilder();
		if (parts.length > 0) {
			version.append(parts[0]);
		}
		if (parts.length > 1) {
			version.append(".");
			version.append(parts[1]);
		}
		if (parts.length > 2) {
			version.append(".");
			version.append(parts[2]);
		}
		return version.toString();
	}

	/**
	 * Returns only the fourth dot-separated part: 1.2.3.abc gives abc, 1.2.3.a.b gives a, and
	 * fewer than four parts give an empty string.
	 */
	public static String getQualifier(String longVersion) {
		String[] parts = longVersion.split("\\.");
		StringBuilder version = new StringBuilder();
		if (parts.length > 3) {
			version.append(parts[3]);
		}
		return version.toString();
	}

	public static String getBundleVersion(Plugin plugin) {
		// Returns an empty string instead of null for a missing plugin or for a bundle without a
		// Bundle-Version header.
		if (plugin == null) {
			return "";
		}

		String bundleVersion = plugin.getBundle().getHeaders().get("Bundle-Version");
		if (bundleVersion == null) {
			return "";
		}
		return bundleVersion;
	}

	/**
	 * Magnitudes below 9999 are returned unchanged, so 1234 stays 1234 while 9999 becomes 9,999.
	 * Larger values are split into groups of three from the right, with inner groups zero padded,
	 * so 1002003 yields groups 3, 2 and 1, written as 1,002,003. Math.abs of Integer.MIN_VALUE
	 * stays negative, so that value is returned ungrouped.
	 */
	public static String formatHumanReadableInteger(int num) {
		int absNum = Math.abs(num);
		if (absNum < 9999) {
			return num + "";
		}
		StringBuilder b = new StringBuilder();
		while (absNum > 0) {
			int remainder = absNum % 1000;
			absNum = absNum / 1000;
			b.insert(0, remainder);
			if (absNum > 0) {
				if (remainder < 10) {
					b.insert(0, "00");
				} else if (remainder < 100) {
					b.insert(0, "0");
				}
				b.insert(0, ",");
			}
		}
		if (num < 0) {
			b.insert(0, "-");
		}
		return b.toString();
	}

	public static boolean isP2Enabled() {
		Bundle bundle = Platform.getBundle("org.eclipse.equinox.p2.core");
		// The bundle must be present and RESOLVED or ACTIVE, and both the install and the update
		// workbench activities must be allowed.
		if (bundle == null || !(bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			return false;
		}
		if (!WorkbenchUtil.allowUseOf("org.eclipse.equinox.p2.ui.sdk/org.eclipse.equinox.p2.ui.sdk.install")) {
			return false;
		}
		if (!WorkbenchUtil.allowUseOf("org.eclipse.equinox.p2.ui.sdk/org.eclipse.equinox.p2.ui.sdk.update")) {
			return false;
		}
		return true;
	}

	public static boolean isEquinoxSecurityEnabled() {
		Bundle bundle = Platform.getBundle("org.eclipse.equinox.security");
		if (bundle == null || !(bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			return false;
		}
		return true;
	}

	public static boolean isPulseEnabled() {
		List<Bundle> pulseBundles = new ArrayList<Bundle>(4);
		pulseBundles.add(Platform.getBundle("com.genuitec.pulse.client.common.ui"));
		pulseBundles.add(Platform.getBundle("com.genuitec.pulse2.client.common"));
		pulseBundles.add(Platform.getBundle("com.genuitec.pulse2.client.common.ui"));
		pulseBundles.add(Platform.getBundle("com.genuitec.pulse2.client.installer.ui"));
		for (Bundle bundle : pulseBundles) {
			// Any one of the four bundles being present and RESOLVED or ACTIVE is enough.
			if (bundle != null && (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
				return true;
			}
		}
		return false;
	}

	public static IInstallHandler loadP2Installer() {
		return InstallHandlerExtensionReader.getInstallHandler();
	}

	public static ISecurityHandler getEquinoxSecurityHandler() {
		return InstallHandlerExtensionReader.getSecurityHandler();
	}

	public static String getUpdateSiteLabel(String updateSiteUrl) {
		if (updateSiteUrl != null) {
			return UPDATE_SITE_LABEL;
		} else {
			return "Tasktop";
		}
	}

	public static URL getTasktopUpdateUrl() {
		String updateSiteUrlStr = null;
		// The URL is looked up only when the user has credentials, the customization supplies a
		// license, or an enterprise license server is in use. Otherwise null is returned, as it
		// also is when no provider offers an address or the address is malformed.
		if (TasktopCoreUtil.hasTasktopCredentials() || TasktopCustomizationUtil.getLicenseFromCustomization() != null
				|| TasktopCoreUtil.getCredentialsManager().usingEnterpriseLicenseServer()) {

			if (TasktopCommonsUtil.isRcp()) {
				updateSiteUrlStr = getRcpUpdateSiteUrl();
			} else {
				updateSiteUrlStr = getIdeUpdateSiteUrl();
			}
		}

		if (updateSiteUrlStr != null) {
			try {
				return new URL(updateSiteUrlStr);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return null;
	}

	public static boolean shouldRequestCredentials() {
		// Credentials are skipped only when the customization supplies an enterprise id and
		// reports that no sign-up is needed.
		if (TasktopCustomizationUtil.getEnterpriseId() != null && !TasktopCustomizationUtil.needsSignUp()) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isValidUpdateSite(URL updateSite) {
		// Null and the one fixed address compared here are treated as no usable update site.
		if (updateSite == null || "http://vendor.example/noup".equals(updateSite.toExternalForm())) {
			return false;
		}
		return true;
	}

}
