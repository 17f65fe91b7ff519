package com.selvovo.connector.serena.businessmanager.repository;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;

/**
 * Utility class to work with SBM versioning.
 */
public class SbmVersionSupport {

	/**
	 * State key holding the server version string, as stored by
	 * SbmRetrieveRepositoryStateOperation.
	 */
	public static final RepositoryStateKey<String> VERSION = RepositoryStateKey.createKey("version", String.class);

	public static final String NEW_API_VERSION = "10.1.5";

	public static final String REST_API_VERSION = "11.1.0";

	/**
	 * Compares segments from the left, and the first differing segment decides. For example, 11.0
	 * against 10.1.5 is true at the first segment, and 10.0.9 against 10.1.5 is false at the
	 * second.
	 */
	protected static boolean isAtLeastVersion(int[] versionToCheck, int[] desiredVersion) {
		for (int i = 0; i < versionToCheck.length; i++) {
			// version to check has segment, but desired version doesn't
			// (we match this common segments)
			if (desiredVersion.length <= i) {
				// they must be greater
				return true;
			}
			Integer versionSegmentInt = versionToCheck[i];
			Integer baseVersionSegmentInt = desiredVersion[i];
			if (versionSegmentInt > baseVersionSegmentInt) {
				return true;
			}

			if (versionSegmentInt < baseVersionSegmentInt) {
				return false;
			}
		}
		// ok, matched all the segment in version to check.
		// we need to have no more version segment in desired version
		for (int i = versionToCheck.length; i < desiredVersion.length; i++) {

			if (Integer.valueOf(desiredVersion[i]) > 0) {
				return false;
			}
		}
		return true;
	}

	private SbmVersionSupport() {
	}

	public static boolean hasNewApi(RepositoryState repoState) {
		return isAtLeastVersion(repoState, NEW_API_VERSION);
	}

	public static boolean hasRestApi(RepositoryState repoState) {
		return isAtLeastVersion(repoState, REST_API_VERSION);
	}

	public static boolean isAtLeastVersion(RepositoryState repoState, String desiredVersion) {
		String versionString = repoState.get(VERSION);
		return isAtLeastVersion(versionString, desiredVersion);
	}

	/**
	 * Both strings must be dot-separated integers, or parsing throws NumberFormatException.
	 */
	public static boolean isAtLeastVersion(String repoVersion, String desiredVersion) {
		final int[] versionToCheck = getVersion(repoVersion);
		final int[] desiredVersionInt = getVersion(desiredVersion);
		return isAtLeastVersion(versionToCheck, desiredVersionInt);
	}

	/**
	 * Splits on dots and parses each segment, so "11.1.0" gives {11, 1, 0}. A non-numeric or empty
	 * segment throws NumberFormatException.
	 */
	private static int[] getVersion(String versionString) {
		String[] versionSegments = versionString.split("\\.");
		int[] versionSegmentInts = new int[versionSegments.length];
		for (int i = 0; i < versionSegments.length; i++) {
			versionSegmentInts[i] = Integer.parseInt(versionSegments[i]);
		}
		return versionSegmentInts;
	}
}
