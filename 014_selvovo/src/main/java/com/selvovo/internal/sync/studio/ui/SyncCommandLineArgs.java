package com.selvovo.internal.sync.studio.ui;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;

public final class SyncCommandLineArgs {
	/**
	 * Add this to the command line to allow this client to use legacy connectors.
	 */
	private static final String USE_LEGACY_CONNECTORS = "-canUseLegacyConnectors"; //$NON-NLS-1$
	/**
	 * Add this to the command line to allow this client to upgrade legacy connectors.
	 */
	private static final String CAN_UPGRADE = "-canUpgradeLegacyConnectors"; //$NON-NLS-1$

	/**
	 * Arguments are captured once, when the class loads.
	 */
	private static final List<String> commandLineArgs = Arrays.asList(Platform.getCommandLineArgs());

	private SyncCommandLineArgs() {
		// no instances.
	}

	/**
	 * Returns true if the legacy connectors flag was given on the command line.
	 * @return true if legacy connectors may be used.
	 */
	public static boolean canUseLegacyConnectors() {
		// Needs an exact, case-sensitive match, so "-canUseLegacyConnectors=true" does not count.
		return commandLineArgs.contains(USE_LEGACY_CONNECTORS);
	}

	/**
	 * Returns true if the upgrade flag was given on the command line.
	 * @return true if legacy connectors may be upgraded.
	 */
	public static boolean canUpgrade() {
		// Needs an exact, case-sensitive match against the whole argument.
		return commandLineArgs.contains(CAN_UPGRADE);
	}
}
