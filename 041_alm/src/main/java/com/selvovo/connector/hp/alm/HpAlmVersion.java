package com.selvovo.connector.hp.alm;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Simple abstraction of the HP-ALM version. The goal is to track whether a feature has been introduced, does not exist
 * or cannot be used because of bugs.
 * 
 */
public class HpAlmVersion {

	/**
	 * A version that represents the latest version. Guaranteed to be greater than or equal to all other versions (except
	 * itself).
	 */
	static final int LATEST = Integer.MAX_VALUE;

	// versions are in one of following formats:
	// major.minor#.#.patch
	// major.minor#.# (patch level defaults to 0)
	// major.minor# (patch level and minor defaults to 0)
	// LATEST

	private final int majorVersion;
	private final int minorVersion;
	private final int minorMinorVersion;
	private final String patchLevel;
	private final String siteVersion;

	public static HpAlmVersion get(RepositoryStateProvider stateProvider) {
		return stateProvider.get().get(HpAlmConstants.REPOSITORY_VERSION);
	}

	/**
	 * The raw string is kept as the site version. Missing minor parts become 0 and a missing patch
	 * level becomes empty.
	 */
	public HpAlmVersion(String version) {
		this(getMajorFromVersionString(version), getMinorFromVersionString(version),
				getMinorMinorFromVersionString(version), getPatchLevelFromVersionString(version), version);
	}

	public HpAlmVersion(String majorVersion, String minorVersion, String minorMinorVersion, String patchLevel,
			String siteVersion) {
		this(parseOrDefault(majorVersion, LATEST), parseOrDefault(minorVersion, 0),
				parseOrDefault(minorMinorVersion, 0), patchLevel, siteVersion);
	}

	private HpAlmVersion(int majorVersion, int minorVersion, int minorMinorVersion, String patchLevel,
			String siteVersion) {
		Preconditions.checkNotNull(patchLevel, "Must provide a patch level");
		Preconditions.checkNotNull(siteVersion, "Must provide a site version");
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.minorMinorVersion = minorMinorVersion;
		this.patchLevel = patchLevel;
		this.siteVersion = siteVersion;
	}

	private static int getMajorFromVersionString(String version) {
		int majorVersion = extractVersionDigit(version, 1);
		// 0 means the string did not match or the major was literally 0; such versions, "LATEST"
		// for example, become LATEST.
		return majorVersion == 0 ? LATEST : majorVersion;
	}

	private static int getMinorFromVersionString(String version) {
		return extractVersionDigit(version, 2);
	}

	private static int getMinorMinorFromVersionString(String version) {
		return extractVersionDigit(version, 3);
	}

	private static String getPatchLevelFromVersionString(String version) {
		return Strings.nullToEmpty(extractGroup(version, 4));
	};

	private static int extractVersionDigit(String version, int group) {
		String value = extractGroup(version, group);
		if (value == null) {
			return 0;
		} else {
			// The group holds digits only, but a run beyond int range throws
			// NumberFormatException.
			return Integer.parseInt(value);
		}
	}

	@Nullable
	private static String extractGroup(String version, int group) {
		// Group 1 is the major, group 2 a single minor digit, group 3 the remaining minor digits,
		// group 4 everything after the next dot. "11.52.194" gives 11, 5, 2 and "194", while
		// "12.6" gives 12 and 6 with no minor-minor or patch. Only a full match counts; otherwise
		// every group is null.
		Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d)(\\d+)?)?(?:\\.(.*))?").matcher(version);
		if (matcher.matches()) {
			return matcher.group(group);
		}
		return null;
	}

	/**
	 * Empty, non-numeric or out-of-int-range values fall back to the default, so an unparseable
	 * major means LATEST.
	 */
	private static int parseOrDefault(String value, int defaultValue) {
		Integer parsed = Ints.tryParse(value);
		return parsed != null ? parsed : defaultValue;
	}

	// accessors for testing
	@VisibleForTesting
	int getMajorVersion() {
		return majorVersion;
	}

	@VisibleForTesting
	int getMinorVersion() {
		return minorVersion;
	}

	@VisibleForTesting
	int getMinorMinorVersion() {
		return minorMinorVersion;
	}

	@VisibleForTesting
	String getPatchLevel() {
		return patchLevel;
	}

	@VisibleForTesting
	String getSiteVersion() {
		return siteVersion;
	}

	/**
	 * @return <code>true</code> if the version is ALM 11.00; <code>false</code> otherwise
	 */
	@Deprecated
	public boolean isAlm1100() {
		// The minor-minor digit is not checked, so any 11.0x counts.
		return majorVersion == 11 && minorVersion == 0;
	}

	/**
	 * @return <code>true</code> if the version is ALM 11.52; <code>false</code> otherwise
	 */
	public boolean isAlm1152() {
		return majorVersion == 11 && minorVersion == 5 && minorMinorVersion == 2;
	}

	public boolean supportsDesignSteps() {
		return isGreaterOrEquals(11, 5, 2, "194");
	}

	/**
	 * @return <code>true</code> if the version supports a separate endpoint to update a run step
	 */
	public boolean supportsRunSteps() {
		return isGreaterOrEquals(11, 5, 2, "514");
	}

	/**
	 * @return <code>true</code> if attachments can be retrieved with a single call
	 */
	public boolean supportsAttachmentRetrievalById() {
		return isGreaterOrEquals(12, 5);
	}

	public boolean requiresTestOrderForTestInstanceCreation() {
		return !isGreaterOrEquals(12, 6);
	}

	private boolean isGreaterOrEquals(int targetMajorVersion, int targetMinorVersion) {
		// An empty target patch lets any patch level pass once the three numbers are equal.
		return isGreaterOrEquals(targetMajorVersion, targetMinorVersion, 0, "");
	}

	/**
	 * Compares from the major down. The patch level is compared as a number when both sides are
	 * numeric, so "60" ranks below "514"; otherwise it is compared as text. A LATEST major passes
	 * every check.
	 */
	private boolean isGreaterOrEquals(int targetMajorVersion, int targetMinorVersion, int targetMinorMinorVersion,
			String targetPatchLevel) {
		boolean greaterByMajor = majorVersion > targetMajorVersion;
		boolean greaterByMinor = majorVersion == targetMajorVersion && minorVersion > targetMinorVersion;
		boolean greaterByMinorMinor = majorVersion == targetMajorVersion && minorVersion == targetMinorVersion
				&& minorMinorVersion > targetMinorMinorVersion;
		boolean greaterOrEqualByPatchLevel = majorVersion == targetMajorVersion && minorVersion == targetMinorVersion
				&& minorMinorVersion == targetMinorMinorVersion && comparePatchLevels(patchLevel, targetPatchLevel) >= 0;

		return greaterByMajor || greaterByMinor || greaterByMinorMinor || greaterOrEqualByPatchLevel;
	}

	private static int comparePatchLevels(String patch, String targetPatch) {
		Integer parsed = Ints.tryParse(patch);
		Integer parsedTarget = Ints.tryParse(targetPatch);
		if (parsed != null && parsedTarget != null) {
			return Integer.compare(parsed, parsedTarget);
		}
		return patch.compareTo(targetPatch);
	}

	@Override
	public String toString() {
		if (majorVersion == LATEST) {
			if (Strings.isNullOrEmpty(siteVersion)) {
				return "LATEST";
			} else {
				return MessageFormat.format("LATEST ({0})", siteVersion);
			}
		}
		if (Strings.isNullOrEmpty(patchLevel)) {
			// Minor and minor-minor print with no separator, so 11, 5, 2 prints as "11.52".
			return MessageFormat.format("{0}.{1}{2}; site-version: {3}", majorVersion, minorVersion, minorMinorVersion,
					siteVersion);
		} else {
			return MessageFormat.format("{0}.{1}{2}.{3}; site-version: {4}", majorVersion, minorVersion,
					minorMinorVersion, patchLevel, siteVersion);
		}
	}
}
