/*
 * Reports whether the TFS SDK is present at exactly the supported version and, if not, returns one
 * requirement asking for the SDK zip. The check first looks for the core connection class, then
 * reads the SDK's version properties and compares their aggregated version with
 * SUPPORTED_SDK_VERSION. Each requirement it produces carries the same mappings, which extract the
 * SDK jars and the native files from the zip.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.ConnectorRequirements;
import com.selvovo.artifacts.ZipFileRequirementBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class TfsSdkConnectorRequirementValidator extends TfsConnectorRequirementValidator {

	private static final String SUPPORTED_SDK_VERSION = "14.136.0";

	/**
	 * An empty list means the SDK is present at the supported version; otherwise the list holds
	 * exactly one requirement.
	 */
	List<ConnectorRequirement<?>> getUnsatisfiedSdkRequirements() {
		if (!isClassAvailable("com.microsoft.tfs.core.TFSConnection")) {
			return Arrays.asList(missingSdkRequirement());
		}

		return checkSdkVersion();
	}

	private ConnectorRequirement<?> missingSdkRequirement() {
		String text = "Please provide the Team Foundation Server SDK version "
				+ SUPPORTED_SDK_VERSION + ". TFS-SDK-" + SUPPORTED_SDK_VERSION
				+ ".zip can be obtained from https://github.com/Microsoft/team-explorer-everywhere/releases/tag/"
				+ SUPPORTED_SDK_VERSION + " .";
		return createSdkRequirement(text);
	}

	private List<ConnectorRequirement<?>> checkSdkVersion() {
		// A missing version properties file is reported the same way as a missing SDK.
		Properties versionProperties = getProperties("com.microsoft.tfs.core-version.properties");
		if (versionProperties == null) {
			return Arrays.asList(missingSdkRequirement());
		}

		if (!isSdkExpectedVersion(versionProperties)) {
			return Arrays.asList(wrongVersionRequirement());
		}
		return Collections.emptyList();
	}

	private ConnectorRequirement<?> wrongVersionRequirement() {
		String text = "Please provide the Team Foundation Server SDK version "
				+ SUPPORTED_SDK_VERSION + ". A different version has been detected on your system. The supported TEE SDK zips can be obtained from https://github.com/Microsoft/team-explorer-everywhere/releases.";
		return createSdkRequirement(text);
	}

	/**
	 * Compares the aggregated version text exactly, so any other version, including 0.0.0 from
	 * absent keys, fails.
	 */
	private static boolean isSdkExpectedVersion(Properties versionProperties) {
		String actualTfsSdkVersion = getSdkVersion(versionProperties).getAggregatedVersion();
		return SUPPORTED_SDK_VERSION.equals(actualTfsSdkVersion);
	}

	/**
	 * Returns 0.0.0 instead of null when the properties file cannot be read.
	 */
	public TfsSdkVersion getSdkVersion() {
		Properties versionProperties = getProperties("com.microsoft.tfs.core-version.properties");
		if (versionProperties == null) {
			return new TfsSdkVersion(0, 0, 0);
		}
		return getSdkVersion(versionProperties);
	}

	/**
	 * Each absent key defaults to "0", so an empty file yields version 0.0.0.
	 */
	private static TfsSdkVersion getSdkVersion(Properties versionProperties) {
		String majorVersion = versionProperties.getProperty("number.version.major", "0");
		String minorVersion = versionProperties.getProperty("number.version.minor", "0");
		String serviceVersion = versionProperties.getProperty("number.version.service", "0");
		return new TfsSdkVersion(majorVersion, minorVersion, serviceVersion);
	}

	private ConnectorRequirement<?> createSdkRequirement(String message) {
		ZipFileRequirementBuilder builder = ConnectorRequirements
				.newZipFileRequirement(message);
		// Keeps only the jar file name, e.g.
		// "TFS-SDK-14.136.0/redist/lib/com.microsoft.tfs.sdk-14.136.0.jar" becomes
		// "com.microsoft.tfs.sdk-14.136.0.jar".
		builder.mapFiles("TFS-SDK-[^/]+/redist/lib/(com.microsoft.tfs.sdk-.*\\.jar)", "$1");
		// Keeps the native subtree under "native/", dropping the top-level SDK folder and
		// "redist/".
		builder.mapFiles("TFS-SDK-[^/]+/redist/(native/.*)", "$1");
		return builder.create();
	}
}
