/*
 * Holds the plugin's static global state: the running instance, set in start and cleared in stop,
 * a data directory, a repository template manager, a system timing flag, and four flags read from
 * the platform command line. The command-line flags are parsed on the first call to any of their
 * getters and then cached. getDefault returns null before start and after stop, and the static
 * setters assign without checks.
 */
package com.selvovo.internal.client.core;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.internal.tasks.core.RepositoryTemplateManager;
import org.osgi.framework.BundleContext;

/**
 * Class instantiated by Eclipse platform whenever our core plugin is loaded. It also holds global settings and the
 * flags read from the command line.
 */
public class TasktopCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.selvovo.client.core";

	private static boolean isSystemTimingEnabled = false;

	private static String dataDirectory;

	private static RepositoryTemplateManager repositoryTemplateManager;

	private static boolean isDebugMode;
	private static boolean isDevMode;
	private static TasktopCorePlugin INSTANCE;

	/**
	 * Set only after all four flags are read, so every later call returns early with the cached
	 * values.
	 */
	private static boolean hasCheckedCommandLine;

	private static boolean isHideOnStartup;

	private static boolean isSuperUserMode;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		INSTANCE = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		INSTANCE = null;
		super.stop(context);
	}

	public static TasktopCorePlugin getDefault() {
		return INSTANCE;
	}

	public static void setDataDirectory(String directory) {
		dataDirectory = directory;
	}

	public static String getDataDirectory() {
		return dataDirectory;
	}

	public static void setRepositoryTemplateManager(RepositoryTemplateManager manager) {
		repositoryTemplateManager = manager;
	}

	public static RepositoryTemplateManager getRepositoryTemplateManager() {
		return repositoryTemplateManager;
	}

	private static void checkCommandLineParameters() {
		if (hasCheckedCommandLine) {
			return;
		}

		// Each flag must match a whole argument exactly, so "-tasktop-debug=true" would not enable
		// debug mode.
		List<String> commandLineArgs = Arrays.asList(Platform.getCommandLineArgs());

		if (commandLineArgs.contains("-tasktop-debug")) {
			isDebugMode = true;
		}

		if (commandLineArgs.contains("-tasktopdev")) {
			isDevMode = true;
		}
		if (commandLineArgs.contains("-tasktop-hidden")) {
			isHideOnStartup = true;
		}

		if (commandLineArgs.contains("-tasktopDevSU")) {
			isSuperUserMode = true;
		}
		hasCheckedCommandLine = true;
	}

	public static boolean isDevMode() {
		checkCommandLineParameters();
		// Dev mode is also reported whenever Mylyn's test mode is on, even without its
		// command-line argument.
		return isDevMode || CoreUtil.TEST_MODE;
	}

	public static boolean isDebugMode() {
		checkCommandLineParameters();
		return isDebugMode;
	}

	public static boolean isSuperUserMode() {
		checkCommandLineParameters();
		return isSuperUserMode;
	}

	public static boolean isHideOnStartupFlagEnabled() {
		checkCommandLineParameters();
		return isHideOnStartup;
	}

	public static boolean isSystemTimingEnabled() {
		// Unlike the other flags, system timing is never read from the command line; only the
		// setter changes it.
		return isSystemTimingEnabled;
	}

	public static void setSystemTimingEnabled(boolean isSystemTimingEnabled) {
		TasktopCorePlugin.isSystemTimingEnabled = isSystemTimingEnabled;
	}
}
