/*
 * Wraps a Jira version string and parses its major and minor numbers from the dot-separated parts
 * each time they are asked for. The constructor rejects null and calls getMajorVersion once. A
 * string whose first part is not an integer therefore fails with IllegalArgumentException at
 * construction. The minor part is checked only when getMinorVersion is called.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class JiraVersion {
	private final String version;

	public JiraVersion(@Nullable String version) {
		this.version = validateVersion(version);

		// Trigger validation by calling parser
		getMajorVersion();
	}

	private final String validateVersion(@Nullable String versionParameter) {
		Preconditions.checkArgument(versionParameter != null, unexpectedVersionMessage());

		return versionParameter;
	}

	public final int getMajorVersion() {
		return parseVersionNumber(parseMajorVersion());
	}

	public final int getMinorVersion() {
		return parseVersionNumber(parseMinorVersion());
	}

	public String getRawVersion() {
		return version;
	}

	private int parseVersionNumber(String versionParameter) {
		@Nullable
		Integer majorVersion = Ints.tryParse(versionParameter);
		// Ints.tryParse returns null for non-numeric text such as 7x, which becomes an
		// IllegalArgumentException carrying the version in its message.
		Preconditions.checkArgument(majorVersion != null, unexpectedVersionMessage());
		return majorVersion.intValue();
	}

	private String parseMajorVersion() {
		String firstPart = version;
		String[] split = version.split("\\.");
		// String.split drops trailing empty strings, so a string of only dots gives an empty
		// array. The whole string is then parsed and fails.
		if (split.length > 0) {
			firstPart = split[0];
		}
		return firstPart;
	}

	private String parseMinorVersion() {
		String[] split = version.split("\\.");
		if (split.length > 1) {
			// e.g. 6.3.7-#7005 -> 3
			String[] splitMinor = split[1].split("-");
			// A suffix glued to the minor number is cut at the dash: 7.2-rc1 gives 2-rc1, which
			// splits into 2 and rc1, returning 2.
			if (splitMinor.length > 1) {
				return splitMinor[0];
			} else {
				return split[1];
			}
		} else {
			return "0"; // Zero so a version without a minor part, e.g. 5, reads as 5.0
		}
	}

	private final String unexpectedVersionMessage() {
		return MessageFormat.format("Unexpected version format: {0}", version);
	}

}
