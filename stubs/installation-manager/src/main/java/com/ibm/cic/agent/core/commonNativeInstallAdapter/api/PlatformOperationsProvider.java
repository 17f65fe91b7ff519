/*
 * Stand-in for IBM Installation Manager's
 * com.ibm.cic.agent.core.commonNativeInstallAdapter.api.PlatformOperationsProvider (not served): platform facts the
 * agent knows. Whether the OS is 64-bit is read here from the running JVM's os.arch.
 */
package com.ibm.cic.agent.core.commonNativeInstallAdapter.api;

import java.util.Locale;

public class PlatformOperationsProvider {

	public static boolean is64BitOs() {
		String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
		return arch.contains("64") || arch.equals("s390x");
	}
}
