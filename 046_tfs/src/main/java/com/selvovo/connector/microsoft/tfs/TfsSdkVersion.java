/*
 * Holds an SDK version as three string parts and joins them with dots. The int constructor
 * converts each number with String.valueOf, so new TfsSdkVersion(1, 2, 3) yields 1.2.3.
 */
package com.selvovo.connector.microsoft.tfs;

/**
 * The version of the installed TFS SDK, as major.minor.service.
 */
public class TfsSdkVersion {

	private final String majorVersion;

	private final String minorVersion;

	private final String serviceVersion;

	public TfsSdkVersion(int majorVersion, int minorVersion, int serviceVersion) {
		this(String.valueOf(majorVersion), String.valueOf(minorVersion), String.valueOf(serviceVersion));
	}

	public TfsSdkVersion(String majorVersion, String minorVersion, String serviceVersion) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.serviceVersion = serviceVersion;
	}

	public String getAggregatedVersion() {
		// No part is checked, so a null part shows up as the text null in the result.
		return majorVersion + "." + minorVersion + "." + serviceVersion;
	}
}
