/*
 * Mirrors server log output into an Eclipse console. show creates and registers the console once
 * and reveals it, then hookToLogManager attaches a log4j appender that writes into a stream of
 * that console, and disconnectFromLogManager or close detach it. The threshold is kept in a field,
 * pushed to the live appender and persisted under the consolelog.verbosity preference, which the
 * constructor reads back.
 */
package com.selvovo.internal.sync.studio.ui.log;

import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.server.core.logging.ServerLogManager;
import com.selvovo.sync.core.logging.SyncContextBufferedAppender;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class SynchronizerLogConsole {
	private final IConsoleManager consoleManager;
	private MessageConsole console;
	private MessageConsoleStream consoleStream;

	private WriterAppender logAppender;
	private Level level = Level.INFO;

	/**
	 * Console water marks: once the document grows past HIGH_WATER_MARK characters, it is trimmed
	 * back to about LOW_WATER_MARK.
	 */
	private static final int LOW_WATER_MARK = 1600;
	private static final int HIGH_WATER_MARK = 2000000;
	public static final String TYPE_SYNC_CONSOLE = "com.selvovo.sync.commons.core.log.SynchronizerLogConsole";

	public SynchronizerLogConsole(IConsoleManager consoleManager) {
		this.consoleManager = consoleManager;

		String levelString = TasktopSyncServerUiPlugin.getDefault().getPreferenceStore().getString(
				"consolelog.verbosity");
		// Level.toLevel falls back to DEBUG when the stored string is missing or unknown, so a
		// fresh workspace starts at DEBUG rather than the INFO initializer.
		level = Level.toLevel(levelString);
	}

	public MessageConsole show() {
		if (console == null) {
			console = new MessageConsole(Messages.SynchronizerLogConsole_log_console_title, TYPE_SYNC_CONSOLE,
					TasktopCommonsImages.COMPUTER_GENERIC, true);
			consoleManager.addConsoles(new IConsole[] { console });
		}

		console.setWaterMarks(LOW_WATER_MARK, HIGH_WATER_MARK);
		consoleManager.showConsoleView(console);

		return console;
	}

	public void close() {
		if (console != null) {
			disconnectFromLogManager();
			consoleManager.removeConsoles(new IConsole[] { console });
			console = null;
		}
	}

	public void setLogPriorityThreshold(Level l) {
		level = l;
		if (logAppender != null) {
			logAppender.setThreshold(l);
		}

		String levelString = level.toString();
		TasktopSyncServerUiPlugin.getDefault().getPreferenceStore().setValue("consolelog.verbosity", levelString);
	}

	public Level getLogPriorityThreshold() {
		return level;
	}

	public void hookToLogManager() {
		if (logAppender != null) {
			return;
		}

		// Requires show to have run first, because console is null until then.
		consoleStream = console.newMessageStream();

		logAppender = new SyncContextBufferedAppender(new PatternLayout("%-6p [%d{yyyy-MM-dd HH:mm:ss.SSS}]"
				+ "[%X{syncContextHash}] %m%n"), consoleStream);
		logAppender.setThreshold(level);

		ServerLogManager.attachAppender(logAppender);
	}

	public void disconnectFromLogManager() {
		// Both fields are cleared even if nothing was attached, so a later hookToLogManager builds
		// a fresh appender.
		if (consoleStream != null && logAppender != null) {
			ServerLogManager.removeAppender(logAppender);
		}

		consoleStream = null;
		logAppender = null;
	}
}
