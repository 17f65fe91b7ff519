/*
 * Compares server version strings numerically, one dot-separated component at a time. Any text
 * after the first whitespace is dropped before comparing. Missing trailing components count as
 * zero, so "6.0" equals "6.0.0". hashCode drops trailing zero components so that versions equal
 * under compareTo get the same hash.
 */
package com.selvovo.connector.ibm.rtc;

import java.util.Arrays;

import org.eclipse.jdt.annotation.Nullable;

public class RtcVersion implements Comparable<RtcVersion> {

	private final String version;

	public RtcVersion(String version) {
		this.version = version;
	}

	/**
	 * A null argument ranks below any version. Each component goes through Integer.parseInt, so a
	 * non-numeric part throws NumberFormatException. Example: "6.0.2 iFix" against "6.0.10"
	 * compares [6,0,2] with [6,0,10] and returns -1 at the third part.
	 */
	@Override
	public int compareTo(@Nullable RtcVersion other) {
		if (other == null) {
			return 1;
		}

		String[] rootVersionArray = getVersionComponents(version);
		String[] otherVersionArray = getVersionComponents(other.version);

		int length = Math.max(rootVersionArray.length, otherVersionArray.length);

		for (int i = 0; i < length; i++) {
			int thisPart = i < rootVersionArray.length ? Integer.parseInt(rootVersionArray[i]) : 0;
			int thatPart = i < otherVersionArray.length ? Integer.parseInt(otherVersionArray[i]) : 0;
			if (thisPart < thatPart)
				return -1;
			if (thisPart > thatPart)
				return 1;
		}
		return 0;
	}

	private String[] getVersionComponents(String version) {
		// Keeps only the text before the first run of whitespace, such as a build suffix.
		String modifiedString = version.split("\\s+")[0];
		return modifiedString.split("\\.");
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		return this.compareTo((RtcVersion)obj) == 0;
	}

	@Override
	public int hashCode() {
		String[] versionArray = getVersionComponents(version);
		
		int i;
		// Walks back from the last component while it parses to zero. For "6.0.0", i ends at 0, so
		// only ["6"] is hashed, the same as for "6".
		for (i = versionArray.length - 1; i >= 0 && Integer.parseInt(versionArray[i]) == 0; i--) {
			// We're grabbing all remaining zeroes to exclude from the hashcode
		}

		String[] partsWithNoTrailingZeros = Arrays.copyOf(versionArray, i+1);
		return Arrays.hashCode(partsWithNoTrailingZeros);
	}

}
