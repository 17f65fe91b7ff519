/*
 * Provides static helpers that the client uses to resolve product, platform and library versions,
 * service identifiers, per-user and data directories, credential checks and the optional
 * properties file. A static initializer picks sync-product or default directory names once, at
 * class load, and the directory helpers read those fields. Version helpers read the Bundle-Version
 * header of a bundle only when it is active or resolved, otherwise they fall back to a supplied
 * default. Credential queries go through a replaceable credentials manager that is created lazily
 * with empty answers when none has been set.
 */
package com.selvovo.client.core;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.repository.core.model.AbstractServer;
import com.selvovo.internal.client.core.TasktopCorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.ITaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * Several utilities for Tasktop clients and plugins.
 */
public class TasktopCoreUtil {
	private static final String USER_SHELL_FOLDER_KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\User Shell Folders";
	private static final String MY_DOCUMENTS_VALUE = "Personal";
	private static final String DESKTOP_VALUE = "Desktop";
	public static final String ENV_VAR_WINDOWS = "WINDIR";
	public static final String ENV_VAR_APP_DATA = "APPDATA";
	private static final String TASKTOP_FOLDER = "com.selvovo";

	public static final String TASKTOP_SYNC_PATH = "TasktopSync";
	public static final String TASKTOP_DEV_PATH = "Tasktop";
	public static final String TASKTOP_DEV_LINUX_PATH = "/.tasktop";
	public static final String TASKTOP_SYNC_LINUX_PATH = "/.tasktopSync";
	public static final String TASKTOP_DEV_INFO_PATH = ".tasktopInfo";
	public static final String TASKTOP_SYNC_INFO_PATH = ".tasktopSyncInfo";
	/**
	 * Public and not final, so other code can reassign it after the static initializer sets it.
	 */
	public static String TASKTOP_INFO_PATH;
	private static String TASKTOP_PATH;
	private static String TASKTOP_LINUX_PATH;

	private static final String MAC_APP_DATA_PATH = "/Library/Application Support/";

	public static final String ADVANCED_ONLY = "ADVANCED_ONLY";

	static {
		// Runs once at class load, so every later call to getTasktopUserDir() uses the pair chosen
		// here even if the sync flag changes afterwards.
		if (TasktopCommonsUtil.isSync()) {
			TASKTOP_PATH = TASKTOP_SYNC_PATH;
			TASKTOP_LINUX_PATH = TASKTOP_SYNC_LINUX_PATH;
			TASKTOP_INFO_PATH = TASKTOP_SYNC_INFO_PATH;
		} else {
			TASKTOP_PATH = TASKTOP_DEV_PATH;
			TASKTOP_LINUX_PATH = TASKTOP_DEV_LINUX_PATH;
			TASKTOP_INFO_PATH = TASKTOP_DEV_INFO_PATH;
		}
	}

	public static boolean isDevMode() {
		return TasktopCorePlugin.isDevMode();
	}

	public static boolean isDebugMode() {
		return TasktopCorePlugin.isDebugMode();
	}

	/**
	 * @return String that identifies the current service
	 */
	public static String getCoreServiceId() {
		Bundle bundle = Platform.getBundle("com.selvovo.resources.ui");
		// Starts at "5", which is kept when the resources bundle is missing or neither active nor
		// resolved, and also for an RCP build on an operating system the three checks do not
		// match.
		String service = "5";
		if (null != bundle && (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			if (TasktopCommonsUtil.isRcp()) {
				if (TasktopCommonsUtil.isMacOsX()) {
					service = "3";
				} else if (TasktopCommonsUtil.isLinux()) {
					service = "4";
				} else if (TasktopCommonsUtil.isWindows()) {
					service = "2";
				}
			} else {
				service= "1";
			}
		}
		return service;
	}

	/**
	 * @return String that identifies the current extended service
	 */
	public static String getExtendedServiceId() {
		Bundle bundle = Platform.getBundle("com.selvovo.danube.scrumworks.core");
		// Computed first because the extended id is derived from the core id: with the extra
		// bundle usable, "1".."4" map to "7".."10", and any other value, such as "5", passes
		// through unchanged.
		String serviceId = getCoreServiceId();
		if (null != bundle && (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			if (serviceId.equals("1")) {
				return "7";
			}
			if (serviceId.equals("2")) {
				return "8";
			}
			if (serviceId.equals("3")) {
				return "9";
			}
			if (serviceId.equals("4")) {
				return "10";
			}
		} 
		return serviceId;
	}

	/**
	 * @return <code>true</code> if the Tasktop version qualifier starts with "v" or ends with "-release"
	 */
	public static boolean isTasktopReleaseBuild() {
		return isReleaseBuild(getFullTasktopVersion());
	}

	public static boolean isReleaseBuild(String fullVersion) {
		if (fullVersion == null) {
			return false;
		}
		// Needs at least four dot-separated parts. For example "1.8.0.final-release" gives the
		// qualifier "final-release", which ends with "-release" and passes, while "1.8.0" has only
		// three parts and returns false.
		String[] parts = fullVersion.split("\\.");// split on .
		if (parts.length < 4) {
			return false;
		}
		String qualifier = fullVersion.split("\\.")[3];
		// Both tests are case-insensitive, so a qualifier starting with "V" or ending with
		// "-RELEASE" also counts as a release.
		if ((!qualifier.toLowerCase().startsWith("v")) && (!qualifier.toLowerCase().endsWith("-release"))) {
			return false;
		}
		return true;
	}

	public static boolean isVersion(String specificVersion) {
		// The requested version is passed as the default, so if the UI bundle is absent or not
		// resolved the short version equals specificVersion and the prefix test returns true.
		String version = getShortVersion(specificVersion, Platform.getBundle("org.eclipse.ui"));
		if (version != null && version.startsWith(specificVersion)) {
			return true;
		}
		return false;
	}

	public static boolean is33() {
		return isVersion("3.3");
	}

	public static boolean is34() {
		return isVersion("3.4");
	}

	public static boolean is35() {
		return isVersion("3.5");
	}

	public static boolean is36() {
		return isVersion("3.6");
	}

	public static boolean is37() {
		return isVersion("3.7");
	}

	public static boolean is4x() {
		// Only checks that the e4 services bundle is installed; its state is not examined, unlike
		// the version helpers.
		if (Platform.getBundle("org.eclipse.e4.core.services") == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Get Eclipse version.
	 * 
	 * @return version of Eclipse used in this project
	 */
	public static String getFullEclipseVersion() {
		return getFullVersion("0.8", Platform.getBundle("org.eclipse.core.runtime"));
	}

	public static String getEclipseVersion() {
		return getShortVersion("0.8", Platform.getBundle("org.eclipse.core.runtime"));
	}

	/**
	 * Get Mylyn version.
	 * 
	 * @return version of Mylyn used in this project
	 */
	public static String getFullMylynVersion() {
		return getFullVersion("0.8", Platform.getBundle("org.eclipse.mylyn.tasks.core"));
	}

	public static String getMylynVersion() {
		return getShortVersion("0.8", Platform.getBundle("org.eclipse.mylyn.tasks.core"));
	}

	/**
	 * Get the full Tasktop version.
	 * 
	 * @return version of Tasktop in use
	 */
	public static String getFullTasktopVersion() {
		return getFullVersion("0.8", Platform.getBundle(getCoreBundleId()));
	}

	private static String getCoreBundleId() {
		// A customization can replace the bundle whose version is reported; without one, or when
		// it returns null for the id, the default client bundle is used.
		ITasktopCustomization tasktopCustomization = TasktopCustomizationUtil.getTasktopCustomization();
		if (tasktopCustomization != null) {
			String clientBundleId = tasktopCustomization.getClientBundleId();
			if (clientBundleId != null) {
				return clientBundleId;
			}
		}
		return "com.selvovo.client";
	}

	public static String getTasktopVersion() {
		return getShortVersion("0.8", Platform.getBundle(getCoreBundleId()));
	}

	/**
	 * Get the concatenation of tasktop major, minor, and maintenance version.
	 * 
	 * @return version of Tasktop in use
	 */
	public static String getTasktopMaintenanceVersion() {
		return TasktopCommonsUtil.getMaintenanceVersion("0.8.0", Platform.getBundle(getCoreBundleId()));
	}

	/**
	 * The annotation covers the cast of getHeaders() to a typed Dictionary.
	 */
	@SuppressWarnings("unchecked")
	public static String getFullVersion(String defaultVersion, Bundle bundle) {
		String eclipseVersion = defaultVersion;
		// Bundles that are installed but not resolved, or are starting or stopping, are treated
		// the same as missing ones and yield the default.
		if (null != bundle && (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			Dictionary<String, String> headers = bundle.getHeaders();
			if (headers != null) {
				eclipseVersion = headers.get(Constants.BUNDLE_VERSION);
				// An empty or absent Bundle-Version header also falls back to the default, so
				// callers never receive an empty string from this method.
				if (eclipseVersion == null || eclipseVersion.length() == 0) {
					eclipseVersion = defaultVersion;
				}
			}
		}
		return eclipseVersion;
	}

	@SuppressWarnings("unchecked")
	public static String getShortVersion(String defaultVersion, Bundle bundle) {

		String eclipseVersion = defaultVersion;
		if (null != bundle && (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED)) {
			Dictionary<String, String> headers = bundle.getHeaders();
			if (headers != null) {
				eclipseVersion = headers.get(Constants.BUNDLE_VERSION);
				if (eclipseVersion == null || eclipseVersion.length() == 0) {
					eclipseVersion = defaultVersion;
				} else {
					// Keeps at most the first two parts: "3.7.2.v1" gives "3.7", and a single part
					// "3" gives "3" with no trailing dot because the dot is only added when there
					// are two or more parts.
					String[] parts = eclipseVersion.split("\\.");// split on .
					StringBuilder version = new StringBuilder();
					for (int i = 0; i < parts.length; i++) {
						version.append(parts[i]);
						if (i == 0 && parts.length >= 2) {
							version.append(".");
						}
						if (i == 1) {
							break;
						}
					}
					eclipseVersion = version.toString();
				}
			}
		}
		return eclipseVersion;
	}

	private static char rotate(char c, char base, int shift) {
		// Adds the shift and wraps within a range of twice the shift, so a shift of 13 covers 26
		// letters and a shift of 5 covers 10 digits. For example 'c' gives (2 + 13) % 26 = 15,
		// which is 'p'.
		return (char) (((c - base + shift) % (shift * 2)) + base);
	}

	/**
	 * Returns the same String, but each letter is rotated by a thirteen, and each number is rotated by a five
	 * 
	 * @param s
	 *            String to rot13
	 * @return rot13 result
	 */
	public static String rot135(String s) {
		String result = "";
		char a = 'a', z = 'z';
		char A = 'A', Z = 'Z';
		char zero = '0', nine = '9';
		// Since each range is exactly twice its shift, applying the method twice returns the
		// original text: '7' becomes (7 + 5) % 10 = 2, which is '2', and '2' becomes back (2 + 5)
		// % 10 = 7. Characters outside a-z, A-Z and 0-9 are copied unchanged.
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			if (c >= a && c <= z) {
				result += rotate(c, a, 13);
			} else if (c >= A && c <= Z) {
				result += rotate(c, A, 13);
			} else if (c >= zero && c <= nine) {
				result += rotate(c, zero, 5);
			} else {
				result += s.charAt(i);
			}
		}
		return result;
	}

	/**
	 * Simple obfuscating encoding: each character becomes a space-separated number.
	 */
	public static String encodeString(String stringToEncode) {
		return Encoder.encode(stringToEncode);
	}

	public static String decodeString(String stringToDecode) {
		// Splitting on a single space leaves an empty last element because encode() ends with a
		// space; decode skips empty parts, so that trailing piece is harmless.
		return Encoder.decode(stringToDecode.split(" "));
	}

	private static class Encoder {

		public static String decode(String[] strings) {
			String result = "";
			for (String part : strings) {
				if (!part.equals("")) {
					// Inverts encode() by taking two thirds and rounding up. For example 'A' (65)
					// encodes to 65 + 32 = 97, and 97 / 3 * 2 = 64.67 rounds up to 65. Parts that
					// are not valid shorts throw NumberFormatException.
					double sh = (double) Short.parseShort(part);
					sh = Math.ceil((sh / 3d) * 2d);
					char val = (char) (int) sh;
					result += val;
				}
			}
			return result;
		}

		public static String encode(String s) {
			String result = "";
			for (char c : s.toCharArray()) {
				short val = (short) c;
				// Each char becomes itself plus half of itself rounded down, written as a decimal
				// number followed by a space. Values beyond the short range wrap when cast, so
				// decode() only round-trips characters small enough that c plus half c fits in a
				// short.
				short half = (short) Math.floor(((double) val / 2d));
				val = (short) (val + half);
				result += val + " ";
			}
			return result;
		}

	}

	public static String getTasktopUserDir() {
		return getTasktopUserDir(TASKTOP_PATH, TASKTOP_LINUX_PATH);
	}

	public static String getTasktopUserDir(String tasktopDir, String tasktopHiddenDir) {
		String workspacePath = null;
		// Windows uses the application data variable, macOS the user's Application Support folder
		// and every other OS a hidden folder in the home directory. If the variable or property is
		// unset the result is null, and callers must handle that.
		if (Platform.getOS().equals(Platform.OS_WIN32)) {
			workspacePath = System.getenv("appData");
			if (workspacePath != null) {
				// A separator is appended only when missing, then the product folder name is
				// added; the Linux and Mac constants themselves start with "/".
				if (!workspacePath.endsWith(File.separator)) {
					workspacePath += File.separator;
				}
				workspacePath += tasktopDir;
			}
		} else if (Platform.getOS().equals(Platform.OS_MACOSX)) {
			workspacePath = System.getProperty("user.home");
			if (workspacePath != null) {
				if (!workspacePath.endsWith(File.separator)) {
					workspacePath += File.separator;
				}
				workspacePath += MAC_APP_DATA_PATH + tasktopDir;
			}
		} else {
			workspacePath = System.getProperty("user.home");
			if (workspacePath != null) {
				if (!workspacePath.endsWith(File.separator)) {
					workspacePath += File.separator;
				}
				workspacePath += tasktopHiddenDir;
			}
		}
		return workspacePath;
	}

	/**
	 * A convenience object to access credentials and server information
	 */
	private static ICredentialsManager credentialsManager;

	public static void setCredentialsManager(ICredentialsManager manger) {
		credentialsManager = manger;
	}

	public static ICredentialsManager getCredentialsManager() {
		if (credentialsManager == null) {
			// The default manager reports no credentials, no server, a non-enterprise license and
			// an empty user name. It is only created when nothing was set, so a later
			// setCredentialsManager() call replaces it.
			credentialsManager = new ICredentialsManager() {

				@Override
				public AuthenticationCredentials getTasktopCredentials() {
					return null;
				}

				@Override
				public AbstractServer getTasktopServer() {
					return null;
				}

				@Override
				public void updateLicense(IProgressMonitor monitor) throws CoreException {
				}

				@Override
				public boolean usingEnterpriseLicenseServer() {
					return false;
				}

				@Override
				public String getTasktopUserName() {
					return "";
				}

			};
		}

		return credentialsManager;
	}

	public static boolean hasCredentials(TaskRepository repository) {
		if (repository != null) {
			AuthenticationCredentials credentials = repository.getCredentials(AuthenticationType.REPOSITORY);
			// Both user name and password must be non-null and non-empty; a repository with only a
			// user name counts as having no credentials.
			if ((credentials != null) && (credentials.getUserName() != null) && credentials.getUserName().length() > 0
					&& (credentials.getPassword() != null) && credentials.getPassword().length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Convenience method that will check if repository is anonymous.
	 * 
	 * @param repository
	 *            the repository to check
	 * @return true if anonymous, false if not
	 */
	public static boolean isAnonymous(TaskRepository repository) {
		// Only the exact lowercase string "true" counts, which is what updateAnonymousState()
		// writes.
		if (repository != null && repository.getProperty("org.eclipse.mylyn.tasklist.repositories.anonymous") != null
				&& "true".equals(repository.getProperty("org.eclipse.mylyn.tasklist.repositories.anonymous"))) {
			return true;
		}
		return false;
	}

	/**
	 * Update whether repository is anonymous or not.
	 * 
	 * @param repository
	 * @param isAnonymous
	 */
	public static void updateAnonymousState(TaskRepository repository, boolean isAnonymous) {
		// Writes "true" or "false" under the same key isAnonymous() reads; the repository must not
		// be null.
		repository.setProperty("org.eclipse.mylyn.tasklist.repositories.anonymous",
				new Boolean(isAnonymous).toString().toLowerCase());
	}

	public static String getTasktopDataDirectory() {
		// Appends the "com.selvovo" folder to the result of getDataDirectory(), so it shares that
		// method's fallback to the per-user directory.
		return getDataDirectory() + File.separator + TASKTOP_FOLDER;
	}

	public static String getDataDirectory() {
		// The plugin's data directory takes precedence; the per-user directory, which may itself
		// be null, is used only when the plugin has none.
		if (TasktopCorePlugin.getDataDirectory() == null) {
			return getTasktopUserDir();
		} else {
			return TasktopCorePlugin.getDataDirectory();
		}
	}

	public static String getTasktopDataDirectory(String rootPath) {
		return rootPath + File.separator + TASKTOP_FOLDER;
	}

	public static boolean hasTasktopCredentials() {
		AuthenticationCredentials credentials = getTasktopCredentials();
		if (credentials != null) {
			// Same rule as hasCredentials(), applied to whatever the current credentials manager
			// returns; with the default manager this is always false.
			if (credentials.getUserName() != null && credentials.getUserName().length() != 0) {
				if (credentials.getPassword() != null && credentials.getPassword().length() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static AuthenticationCredentials getTasktopCredentials() {
		return getCredentialsManager().getTasktopCredentials();
	}

	/**
	 * @return the username for the current Tasktop user, or an empty string if no user defined
	 */
	public static String getTasktopUserName() {
		return getCredentialsManager().getTasktopUserName();
	}

	public static ITaskList getTaskList() {
		return TasktopCommonsUtil.getTaskList();
	}

	public static IRepositoryModel getRepositoryModel() {
		return TasktopCommonsUtil.getRepositoryModel();
	}

	public static TaskDataManager getTaskDataManager() {
		return TasktopCommonsUtil.getTaskDataManager();
	}

	public static TaskActivityManager getTaskActivityManager() {
		return TasktopCommonsUtil.getTaskActivityManager();
	}

	public static IRepositoryManager getRepositoryManager() {
		return TasktopCommonsUtil.getRepositoryManager();
	}

	public static ITaskJobFactory getTaskJobFactory() {
		return TasktopCommonsUtil.getTaskJobFactory();
	}

	/*
	 * Super User Mode ...
	 */

	public static boolean isSuperUserModeEnabled() {
		return TasktopCorePlugin.isSuperUserMode();
	}

	public static boolean isHideOnStartupFlagEnabled() {
		return TasktopCorePlugin.isHideOnStartupFlagEnabled();
	}

	public static boolean isSystemTimingEnabled() {
		return TasktopCorePlugin.isSystemTimingEnabled();
	}

	public static String getDownloadsFolderLocation() {
		return TasktopCommonsUtil.getUserProfileDirectory() + File.separator + "Downloads";
	}

	public static String getDocumentsFolderLocation() {
		if (Platform.getOS().equals(Platform.OS_WIN32)) {
			// Reads the user's shell folder entry from the registry, falling back to the profile
			// directory plus "My Documents" when the value is missing or empty.
			String documents = RegistryReader.getStringValueFromRegistry(USER_SHELL_FOLDER_KEY, MY_DOCUMENTS_VALUE);
			if (documents == null || documents.length() == 0) {
				documents = TasktopCommonsUtil.getUserProfileDirectory() + File.separator + "My Documents";
			}
			return documents;
		} else {
			return TasktopCommonsUtil.getUserProfileDirectory() + File.separator + "Documents";
		}

	}

	public static String getDesktopFolderLocation() {
		if (Platform.getOS().equals(Platform.OS_WIN32)) {
			// Same registry-then-profile fallback as the documents folder, using the desktop
			// entry.
			String desktop = RegistryReader.getStringValueFromRegistry(USER_SHELL_FOLDER_KEY, DESKTOP_VALUE);
			if (desktop == null || desktop.length() == 0) {
				desktop = TasktopCommonsUtil.getUserProfileDirectory() + File.separator + "Desktop";
			}
			return desktop;
		} else {
			return TasktopCommonsUtil.getUserProfileDirectory() + File.separator + "Desktop";
		}
	}

	/**
	 * @deprecated use TasktopCommonsUtil.getUserProfileDirectory instead
	 */
	@Deprecated
	public static String getUserProfileDirectory() {
		return TasktopCommonsUtil.getUserProfileDirectory();
	}

	public static String getWindowsFolderLocation() {
		return System.getenv(ENV_VAR_WINDOWS);
	}

	public static String getWindowsApplicationDataDirectory() {
		return System.getenv(ENV_VAR_APP_DATA);
	}

	public static String getTasktopPackageName() {
		// A customization may override the package name; without one, or when it returns null,
		// "Pro" is used.
		if (TasktopCustomizationUtil.getTasktopCustomization() != null) {
			String packageName = TasktopCustomizationUtil.getTasktopCustomization().getTasktopPackageName();
			if (packageName != null) {
				return packageName;
			}
		}
		return "Pro";
	}

	/**
	 * Gets the version and release edition information in one String. Will return <code>null</code> if no
	 * information should be included.
	 * 
	 * @return for instance: " (1.8.0 EA)"
	 */
	public static String getTasktopPackageVersionInformation() {
		if (shouldShowVersionInformation()) {
			// Combines the maintenance version with the edition: with the default "0.8.0" and no
			// edition the result is " (0.8.0)", and on a non-release build without internal access
			// it is " (0.8.0 EA)".
			String versionString = getTasktopMaintenanceVersion();
			String editionString = getTasktopReleaseEdition();
			if (editionString != null) {
				versionString += " " + editionString;
			}
			return " (" + versionString + ")";
		} else {
			return null;
		}
	}

	public static boolean shouldShowVersionInformation() {
		Bundle bundle = Platform.getBundle("com.selvovo.client");
		// When a customization exists its answer is final; otherwise version information is shown.
		if (TasktopCustomizationUtil.getTasktopCustomization() != null) {
			return TasktopCustomizationUtil.getTasktopCustomization().shouldIncludeVersionInformation();
		}
		return true;
	}

	public static String getTasktopReleaseEdition() {
		// Internal access wins over the release check, so an internal build reports "IA" even when
		// it is not a release build.
		if (isInternalAccess()) {
			return "IA";
		} else if (!isTasktopReleaseBuild()) {
			return "EA";
		} else {
			return null;
		}
	}

	private static boolean isInternalAccess() {
		return TasktopCommonsUtil.bundleExists("com.selvovo.internalaccess");
	}

	/**
	 * Tries to load the Tasktop properties file.
	 * 
	 * @return properties, or null if no properties file could be found
	 */
	public static Properties getTasktopProperties() {
		List<File> propertyFileLoacations = new ArrayList<File>();

		String tasktopUserDir = null;
		// A NullPointerException while resolving the user directory is logged and ends the search
		// at once, without trying the install or instance locations.
		try {
			tasktopUserDir = getTasktopUserDir();
		} catch (NullPointerException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.core", e.getMessage(), e));
			return null;
		}
		if (tasktopUserDir != null) {
			propertyFileLoacations.add(new File(tasktopUserDir, "tasktop.properties"));
		}

		// Candidates are added in order: user directory, install location, then workspace instance
		// location. Each URL is checked for null before its path is used.
		if (Platform.getInstallLocation() != null && Platform.getInstallLocation().getURL() != null
				&& Platform.getInstallLocation().getURL().getPath() != null) {
			propertyFileLoacations.add(new File(Platform.getInstallLocation().getURL().getPath(), "tasktop.properties"));
		}

		if (Platform.getInstanceLocation() != null && Platform.getInstanceLocation().getURL() != null
				&& Platform.getInstanceLocation().getURL().getPath() != null) {
			propertyFileLoacations
					.add(new File(Platform.getInstanceLocation().getURL().getPath(), "tasktop.properties"));
		}

		// The first existing file that loads without an IOException wins; a failed read moves on
		// to the next candidate, and null is returned when none succeed.
		for (File file : propertyFileLoacations) {
			if (file.exists()) {
				Properties properties = new Properties();
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					properties.load(fis);
					return properties;
				} catch (IOException e) {
					// Try next location
				} finally {
					// The stream is closed in every case, including after the successful return
					// above; a failure to close is only logged.
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.core",
									"Unable to close properties file.", e));
						}
					}
				}
			}
		}

		return null;

	}

}
