/*
 * Holds a configuration version as three integers (major, minor and revision) parsed from a dotted
 * string, and orders versions numerically one part at a time. Transformers use the public
 * constants as their from and to versions. toString always prints all three parts, so a short
 * input such as "2.1" comes back as "2.1.0".
 */
package com.selvovo.sync.core.transformer;

import java.util.regex.Pattern;

/**
 * Indicates the version of a sync configuration, and can be used to identify the version needed to update a
 * configuration to it. Consequently, such a version must be comparable
 */
public class SyncConfigVersion implements Comparable<SyncConfigVersion> {

	/**
	 * Listed in ascending order, with gaps: for example 2.1.7 is followed by 2.3.0.
	 */
	public static final SyncConfigVersion Version_2_1_0 = new SyncConfigVersion("2.1.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_1 = new SyncConfigVersion("2.1.1"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_2 = new SyncConfigVersion("2.1.2"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_3 = new SyncConfigVersion("2.1.3"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_4 = new SyncConfigVersion("2.1.4"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_5 = new SyncConfigVersion("2.1.5"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_6 = new SyncConfigVersion("2.1.6"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_1_7 = new SyncConfigVersion("2.1.7"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_3_0 = new SyncConfigVersion("2.3.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_6_0 = new SyncConfigVersion("2.6.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_6_1 = new SyncConfigVersion("2.6.1"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_7_0 = new SyncConfigVersion("2.7.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_7_1 = new SyncConfigVersion("2.7.1"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_7_2 = new SyncConfigVersion("2.7.2");
	public static final SyncConfigVersion Version_2_7_3 = new SyncConfigVersion("2.7.3");
	public static final SyncConfigVersion Version_2_7_4 = new SyncConfigVersion("2.7.4"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_7_5 = new SyncConfigVersion("2.7.5"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_7_6 = new SyncConfigVersion("2.7.6"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_8_0 = new SyncConfigVersion("2.8.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_2_8_1 = new SyncConfigVersion("2.8.1"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_3_0_0 = new SyncConfigVersion("3.0.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_3_5_0 = new SyncConfigVersion("3.5.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_3_5_1 = new SyncConfigVersion("3.5.1"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_3_6_0 = new SyncConfigVersion("3.6.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_4_0_0 = new SyncConfigVersion("4.0.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_4_1_0 = new SyncConfigVersion("4.1.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_4_2_0 = new SyncConfigVersion("4.2.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_4_3_0 = new SyncConfigVersion("4.3.0"); //$NON-NLS-1$
	public static final SyncConfigVersion Version_4_3_1 = new SyncConfigVersion("4.3.1"); //$NON-NLS-1$

	/**
	 * Passed through Pattern.quote when splitting, because String.split takes a regular expression
	 * and a bare dot would match every character.
	 */
	private static final String SEPARATOR = "."; //$NON-NLS-1$

	/**
	 * Set only in the constructor, so a version does not change after it is created.
	 */
	private int major, minor, revision;

	public SyncConfigVersion(String version) {
		// Missing trailing parts keep the default 0: "2.1" splits into two numbers and yields
		// 2.1.0.
		String[] versionNumbers = version.split(Pattern.quote(SEPARATOR));

		major = 0;
		minor = 0;
		revision = 0;
		if (versionNumbers.length > 3) {
			throw new IllegalArgumentException(Messages.SyncConfigVersion_Invalid_Format);
		}

		// Any non-numeric part, including an empty one from "" or "2..1", makes parseInt throw,
		// and the error is reported as invalid numbers with that exception attached as the cause.
		try {
			if (versionNumbers.length > 2) {
				this.revision = Integer.parseInt(versionNumbers[2]);
			}
			if (versionNumbers.length > 1) {
				this.minor = Integer.parseInt(versionNumbers[1]);
			}
			if (versionNumbers.length > 0) {
				this.major = Integer.parseInt(versionNumbers[0]);
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(Messages.SyncConfigVersion_Invalid_Numbers, e);
		}

		// A major of 0 is rejected, so "0.9" fails. Minor and revision may be 0 but not negative,
		// and parseInt does accept a negative part, as in "2.-1".
		if ((major < 1) || (minor < 0) || (revision < 0)) {
			throw new IllegalArgumentException(Messages.SyncConfigVersion_Invalid_Numbers);
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}

	@Override
	public int compareTo(SyncConfigVersion other) {
		// Compares major, then minor, then revision, and returns the first non-zero difference:
		// for 2.7.1 against 2.6.5 the result is 7 - 6 = 1, so 2.7.1 sorts later.
		if (this.major != other.getMajor()) {
			return this.major - other.getMajor();
		} else if (this.minor != other.getMinor()) {
			return this.minor - other.getMinor();
		} else if (this.revision != other.getRevision()) {
			return this.revision - other.getRevision();
		}

		return 0;
	}

	@Override
	public String toString() {
		return major + SEPARATOR + minor + SEPARATOR + revision;
	}

}
