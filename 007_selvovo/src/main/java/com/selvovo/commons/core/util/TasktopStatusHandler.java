/*
 * Filters statuses before passing them to Mylyn's StatusHandler. Statuses with LOG_CODE are logged
 * only in debug mode, and those with LOG_VERBOSE_CODE only in verbose mode. Both flags are read
 * from the command line on first use. logOnce also skips any status whose computed hash was seen
 * before. The flags and the seen hashes are static, so all callers share them.
 */
package com.selvovo.commons.core.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.commons.core.StatusHandler;

public final class TasktopStatusHandler {
	/**
	 * Used to flag IStatus that should only be logged if the application is run in debug mode.
	 */
	public static final int LOG_CODE = 250;

	/**
	 * Used to flag IStatus that should only be logged if the application is run in verbose debug mode.
	 */
	public static final int LOG_VERBOSE_CODE = 251;

	private static boolean isDebugMode = false;

	private static boolean isVerboseDebugMode = false;

	private static boolean hasChecked = false;

	/**
	 * Only hashes are kept, so a different status whose hash collides with an earlier one is also
	 * skipped.
	 */
	private static Set<Integer> logOnceHashes = new HashSet<Integer>();

	public static void logOnce(IStatus status) {
		int hash = hashStatus(status);
		if (!logOnceHashes.contains(hash)) {
			logOnceHashes.add(hash);
			log(status);
		}

	}

	public static void log(IStatus status) {
		if (status.getCode() == LOG_CODE && !isDebugMode()) {
			return;
		}
		if (status.getCode() == LOG_VERBOSE_CODE && !isVerboseDebugMode()) {
			return;
		}
		StatusHandler.log(status);

	}

	/**
	 * Combines plugin, message, code, severity and, recursively, each child using the
	 * multiply-by-31 pattern. Attached exceptions are not included.
	 */
	private static int hashStatus(IStatus status) {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((status.getPlugin() == null) ? 0 : status.getPlugin().hashCode());
		result = prime * result + ((status.getMessage() == null) ? 0 : status.getMessage().hashCode());
		result = prime * result + status.getCode();
		result = prime * result + status.getSeverity();
		for (IStatus childStatus : status.getChildren()) {
			result = prime * result + hashStatus(childStatus);
		}
		return result;

	}

	private static boolean isDebugMode() {
		if (!hasChecked) {
			updateFromCommandLine();
		}
		return isDebugMode;
	}

	private static void updateFromCommandLine() {
		List<String> commandLineArgs = Arrays.asList(Platform.getCommandLineArgs());
		// Because of the else-if, when both flags are given, "-tasktop-debug" wins and verbose
		// mode stays off.
		if (commandLineArgs.contains("-tasktop-debug")) {
			isDebugMode = true;
		} else if (commandLineArgs.contains("-tasktop-debug-verbose")) {
			isDebugMode = true;
			isVerboseDebugMode = true;
		}
		// Set after parsing so the command line is read only once.
		hasChecked = true;
	}

	private static boolean isVerboseDebugMode() {
		if (!hasChecked) {
			updateFromCommandLine();
		}
		return isVerboseDebugMode;
	}
}
