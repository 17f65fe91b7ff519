/*
 * Configures log4j for the server process through static state. init looks for log4j.xml in the
 * tasktop folder of the platform location. If the file is there, DOMConfigurator applies it; if it
 * is missing, or a parser factory error occurs, a default setup writes to a daily rolling sync
 * log, or to the console if that file cannot be opened. Both paths register a Throwable renderer
 * and a StatusLogAppender on the root logger. The remaining methods attach or find root appenders,
 * read or change the root level, and set the MDC values that LOG_PATTERN prints.
 */
package com.selvovo.server.core.logging;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.core.runtime.Platform;

public class ServerLogManager {
	/**
	 * Name of the root appender checked by canChangeLogThreshold when a configuration file is in
	 * use.
	 */
	private static final String SERVER_ACTIVITY_LOG_FILE = "ServerActivityLogFile";
	public static final String MDC_SYNC_CONTEXT_HASH = "syncContextHash";
	public static final String LOG_DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ";
	/**
	 * Prints the level padded to six columns, the timestamp, the thread, the last segment of the
	 * logger name and the MDC sync context hash, then the message and a newline.
	 */
	public static final String LOG_PATTERN = "%-6p [%d{" + LOG_DATETIME_PATTERN + "}][%t][%c{1}][%X{"
			+ MDC_SYNC_CONTEXT_HASH + "}] %m%n";
	private static final String CONFIGURATION_FILE_NAME = "log4j.xml";
	@SuppressWarnings("nls")
	private static final String TASKTOP_CONFIG_DIR_KEY = "tasktopConfigDir";
	public static final String MDC_SYNC_CONTEXT = "syncContext";

	/**
	 * Set only by basicLoggingConfig when the sync log file opens. While it is non-null,
	 * canChangeLogThreshold returns true.
	 */
	private static TasktopSyncLogAppender syncLogAppender;
	/**
	 * Baseline reported by getDefaultLogThreshold: ALL at start, then whatever init or
	 * configureForConsoleLogging last set.
	 */
	private static Level defaultLogThreshold = Level.ALL;
	/**
	 * True until a configuration file is read successfully. While it is true, setLogThreshold also
	 * moves the per-category defaults.
	 */
	private static boolean isDefaultConfig;
	/**
	 * Quieter levels for two third-party packages, applied by the default setup.
	 */
	private static final Map<String, Level> defaultLevelsByCatebory = Maps.newHashMap();
	static {
		defaultLevelsByCatebory.put("org.mortbay", Level.INFO);
		defaultLevelsByCatebory.put("org.quartz", Level.INFO);
		isDefaultConfig = true;
	}

	/**
	 * Configures logging from the log4j.xml file in the tasktop folder of the platform location, or falls back to a
	 * default configuration if the file is missing or cannot be read.
	 */
	@SuppressWarnings("unused")
	public static void init() {
		// Set as a system property before configuring, so log4j.xml can refer to
		// ${tasktopConfigDir}.
		String tasktopFolder = Platform.getLocation().toString() + "/tasktop";

		System.setProperty(TASKTOP_CONFIG_DIR_KEY, tasktopFolder);
		// Old root appenders are removed first, so repeated init calls don't stack appenders.
		org.apache.log4j.Logger.getRootLogger().removeAllAppenders();
		File configurationFile = new File(new File(Platform.getLocation().toFile(), "tasktop"),
				CONFIGURATION_FILE_NAME);

		if (configurationFile.exists()) {
			try {
				ClassLoader current = Thread.currentThread().getContextClassLoader();
				try {
					// log4j loads the configured classes through the context class loader, so this
					// points it at the loader of ServerLogManager for the call and restores the
					// old loader afterwards, even on failure.
					Thread.currentThread().setContextClassLoader(ServerLogManager.class.getClassLoader());
					DOMConfigurator.configure(configurationFile.getAbsolutePath());
				} finally {
					Thread.currentThread().setContextClassLoader(current);
				}

				// The root level set by the file becomes the baseline that getDefaultLogThreshold
				// reports.
				defaultLogThreshold = org.apache.log4j.Logger.getRootLogger().getLevel();
				setupServerLoggers();
				org.apache.log4j.Logger.getRootLogger().debug(
						"Read logging configuration file at: " + configurationFile.getAbsolutePath());

				isDefaultConfig = false;
			} catch (FactoryConfigurationError e) {
				// Only a FactoryConfigurationError leads here, and it gets the same default setup
				// as a missing file.
				basicLoggingConfig(tasktopFolder);
				defaultLogThreshold = Level.DEBUG;
				org.apache.log4j.Logger.getRootLogger().setLevel(defaultLogThreshold);
				org.apache.log4j.Logger.getRootLogger().error(
						"Error reading logging configuration file (" + configurationFile.getAbsolutePath() + ")", e);
			}

		} else {
			basicLoggingConfig(tasktopFolder);
			defaultLogThreshold = Level.DEBUG;
			org.apache.log4j.Logger.getRootLogger().setLevel(defaultLogThreshold);

			org.apache.log4j
					.Logger
					.getRootLogger()
					.debug(
							"Using default logging settings. No logging configuration file found at: "
									+ configurationFile.getAbsolutePath());
		}
	}

	/**
	 * Replaces all root appenders with one console appender that uses LOG_PATTERN at level ALL.
	 * isDefaultConfig and syncLogAppender are left as they were.
	 */
	public static void configureForConsoleLogging() {
		org.apache.log4j.Logger.getRootLogger().removeAllAppenders();
		defaultLogThreshold = Level.ALL;

		BasicConfigurator.configure(new ConsoleAppender(new PatternLayout(LOG_PATTERN)));
		org.apache.log4j.Logger.getRootLogger().setLevel(defaultLogThreshold);
	}

	private static void basicLoggingConfig(String tasktopFolder) {
		//setup a basic logging configuration.
		PatternLayout logLayout = new PatternLayout(LOG_PATTERN);

		String tasktopSyncLog = tasktopFolder + "/log/tasktop-sync.log"; //$NON-NLS-1$
		// Rolled files get a dot and a year-month-day suffix, so the log rolls daily.
		final String datePattern = "'.'yyyy-MM-dd"; //$NON-NLS-1$

		try {
			// If the file cannot be opened, all output goes to the console instead and
			// syncLogAppender keeps its previous value.
			syncLogAppender = new TasktopSyncLogAppender(logLayout, tasktopSyncLog, datePattern);
			syncLogAppender.setThreshold(Level.ALL);
			BasicConfigurator.configure(syncLogAppender);
		} catch (IOException e) {
			// fall back to appending everything to the console if there is an IOException
			BasicConfigurator.configure();
		}

		// DEBUG at the root, followed by the two category overrides.
		org.apache.log4j.Logger.getRootLogger().setLevel(Level.DEBUG);
		for (Map.Entry<String, Level> entry : defaultLevelsByCatebory.entrySet()) {
			org.apache.log4j.Logger.getLogger(entry.getKey()).setLevel(entry.getValue());
		}
		// An empty DelegatingAppender that stays silent until a delegate is set on it.
		org.apache.log4j.Logger.getRootLogger().addAppender(new SyncContextPersistenceAppender());
		setupServerLoggers();
	}

	private static void setupServerLoggers() {
		// Set up special renderers
		if (LogManager.getLoggerRepository() instanceof Hierarchy) {
			// The stack-trace renderer is registered only when the repository is the standard
			// Hierarchy.
			Hierarchy logRepository = (Hierarchy) LogManager.getLoggerRepository();
			logRepository.addRenderer(Throwable.class, new ServerThrowableRenderer());
		}

		// Adds a new StatusLogAppender on each call, so warnings and errors also reach the status
		// handler.
		org.apache.log4j.Logger.getRootLogger().addAppender(new StatusLogAppender());
	}

	public static void attachAppender(Appender delegateAppender) {
		org.apache.log4j.Logger.getRootLogger().addAppender(delegateAppender);
	}

	public static void removeAppender(Appender delegateAppender) {
		org.apache.log4j.Logger.getRootLogger().removeAppender(delegateAppender);

	}

	@SuppressWarnings("unchecked")
	public static <T extends Appender> List<T> getAppenders(Class<T> clazz) {
		List<T> appenders = new ArrayList<T>();
		for (Enumeration<Appender> e = org.apache.log4j.Logger.getRootLogger().getAllAppenders(); e.hasMoreElements();) {
			Appender appender = e.nextElement();
			if (clazz.isAssignableFrom(appender.getClass())) {
				appenders.add((T) appender);
			}
		}
		return ImmutableList.copyOf(appenders);
	}

	/**
	 * Under the default setup the two third-party categories follow the new level too; after a
	 * file configuration only the root changes.
	 */
	public static void setLogThreshold(Level level) {
		org.apache.log4j.Logger.getRootLogger().setLevel(level);
		if(isDefaultConfig) {
			for (Map.Entry<String, Level> entry : defaultLevelsByCatebory.entrySet()) {
				org.apache.log4j.Logger.getLogger(entry.getKey()).setLevel(level);
			}
		}
	}

	public static Level getLogThreshold() {
		return org.apache.log4j.Logger.getRootLogger().getLevel();
	}

	public static Priority getDefaultLogThreshold() {
		return defaultLogThreshold;
	}

	/**
	 * The {@link TasktopSyncLogAppender} is set if the default logging configuration was used. Otherwise the server
	 * activity log appender needs to be an {@link AppenderSkeleton} for the log level to be changeable.
	 */
	public static boolean canChangeLogThreshold() {
		// True when the default sync log exists, or when a file configuration defines a root
		// appender named ServerActivityLogFile that extends AppenderSkeleton.
		if (syncLogAppender != null
				|| org.apache.log4j.Logger.getRootLogger().getAppender(SERVER_ACTIVITY_LOG_FILE) instanceof AppenderSkeleton) {
			return true;
		}
		return false;
	}

	/**
	 * MDC is per thread, and LOG_PATTERN prints the value stored under syncContextHash.
	 */
	public static void MDCPut(String key, Object value) {
		MDC.put(key, value);
	}

	public static void MDCRemove(String key) {
		MDC.remove(key);
	}
}
