/*
 * Owns at most one SynchronizerLogConsole, created lazily the first time the console is shown, and
 * forwards close, stop and threshold calls to it when it exists.
 */
package com.selvovo.internal.sync.studio.ui.log;

import org.apache.log4j.Level;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleManager;

public class SynchronizerLogConsoleManager {

	private SynchronizerLogConsole logConsole;

	private final IConsoleManager manager;

	public SynchronizerLogConsoleManager() {
		manager = ConsolePlugin.getDefault().getConsoleManager();
	}

	public void showConsole() {
		if (logConsole == null) {
			logConsole = new SynchronizerLogConsole(manager);
		}
		logConsole.show();
		logConsole.hookToLogManager();
	}

	public void closeConsole() {
		if (logConsole != null) {
			logConsole.close();
		}
	}

	public void setPriorityThreshold(Level l) {
		if (logConsole != null) {
			logConsole.setLogPriorityThreshold(l);
		}
	}

	public Level getPriorityThreshold() {
		if (logConsole == null) {
			// Reports OFF before any console has been shown, so the OFF radio item is the one
			// checked until then.
			return Level.OFF;
		}
		return logConsole.getLogPriorityThreshold();
	}

	/**
	 * Disconnects the console from the log manager.
	 */
	public void stop() {
		if (logConsole != null) {
			logConsole.disconnectFromLogManager();
		}
	}
}
