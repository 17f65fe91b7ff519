/*
 * Describes one supported operating system and architecture pair and tests it against system
 * properties by mapping os.name and os.arch to enum values. The operating system matches only when
 * it equals the detected value, while an ANY architecture accepts whatever is detected.
 */
package com.selvovo.internal.artifacts;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.StandardSystemProperty.OS_ARCH;
import static com.google.common.base.StandardSystemProperty.OS_NAME;
import static com.selvovo.artifacts.SystemRequirementsBuilder.OperatingSystem.LINUX;
import static com.selvovo.artifacts.SystemRequirementsBuilder.OperatingSystem.MACOSX;
import static com.selvovo.artifacts.SystemRequirementsBuilder.OperatingSystem.SOLARIS;
import static com.selvovo.artifacts.SystemRequirementsBuilder.OperatingSystem.UNKNOWN;
import static com.selvovo.artifacts.SystemRequirementsBuilder.OperatingSystem.WINDOWS;
import static com.selvovo.artifacts.SystemRequirementsBuilder.SystemArchitecture.ANY;
import static com.selvovo.artifacts.SystemRequirementsBuilder.SystemArchitecture.JVM32;
import static com.selvovo.artifacts.SystemRequirementsBuilder.SystemArchitecture.JVM64;

import com.selvovo.artifacts.SystemRequirementsBuilder.OperatingSystem;
import com.selvovo.artifacts.SystemRequirementsBuilder.SystemArchitecture;

import java.util.Locale;
import java.util.Properties;

public class SystemRequirementSpec {

	private final OperatingSystem os;
	private final SystemArchitecture arch;

	public SystemRequirementSpec(final OperatingSystem os, final SystemArchitecture arch) {
		checkNotNull(os, "Must provide an OperatingSystem");
		checkNotNull(arch, "Must provide a SystemArchitecture");
		this.os = os;
		this.arch = arch;
	}

	public boolean supports(final Properties properties) {
		return supportsOperatingSystem(properties) && supportsSystemArchitecture(properties);
	}

	@Override
	public String toString() {
		// Leaves out the parenthesised architecture when its string form is empty.
		return os + (arch.toString().isEmpty() ? "" : " (" + arch + ")");
	}

	private boolean supportsOperatingSystem(final Properties properties) {
		checkNotNull(properties, "Must provide the current system properties");
		return os.equals(detectOperatingSystem(properties));
	}

	private boolean supportsSystemArchitecture(final Properties properties) {
		checkNotNull(properties, "Must provide the current system properties");
		// A detected ANY, from an unrecognised architecture such as arm, satisfies only specs that
		// declare ANY, and the first test already accepts those.
		return arch.equals(ANY) || arch.equals(detectArchitecture(properties));
	}

	/**
	 * Matching is by substring in the order shown, so a name containing several keywords takes the
	 * first. A missing or unrecognised name gives UNKNOWN, which a spec declaring UNKNOWN would
	 * then match.
	 */
	private static OperatingSystem detectOperatingSystem(final Properties properties) {
		final String name = systemName(properties);
		if (name.contains("windows")) {
			return WINDOWS;
		} else if (name.contains("linux")) {
			return LINUX;
		} else if (name.contains("mac") || name.contains("darwin")) {
			return MACOSX;
		} else if (name.contains("sunos")) {
			return SOLARIS;
		}
		return UNKNOWN;
	}

	private static String systemName(final Properties properties) {
		// Lowercasing with Locale.US keeps the result independent of the default locale; a missing
		// property becomes "unknown".
		return properties.getProperty(OS_NAME.key(), "unknown").toLowerCase(Locale.US);
	}

	private static SystemArchitecture detectArchitecture(final Properties properties) {
		final String arch = systemArchitecture(properties);
		// The 64 test must come first: x86_64 yields JVM64 here, whereas plain x86 falls through
		// to JVM32.
		if (arch.contains("64")) {
			return JVM64;
		} else if (arch.startsWith("x86")) {
			return JVM32;
		}
		return ANY;
	}

	private static String systemArchitecture(final Properties properties) {
		return properties.getProperty(OS_ARCH.key(), "unknown").toLowerCase(Locale.US);
	}
}
