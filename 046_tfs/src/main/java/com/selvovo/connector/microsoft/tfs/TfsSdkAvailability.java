package com.selvovo.connector.microsoft.tfs;

/**
 * Isolates access to the existence of the TFS SDK/JARs.
 */
public class TfsSdkAvailability {

	public static final String TEE_NOT_REQUIRED_SYSTEM_PROPERTY = "com.selvovo.connector.microsoft.tfs.teeNotRequired";

	/**
	 * Checks the <code>TEE_NOT_REQUIRED_SYSTEM_PROPERTY</code> system property to determine if the TFS SDK is
	 * available.
	 *
	 * @return <code>false</code> if the system property is set to <code>true</code>, otherwise <code>true</code>
	 */
	public static boolean isTfsSdkAvailable() {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case. Unset or
		// any other value leaves the SDK treated as available.
		return !Boolean.getBoolean(TEE_NOT_REQUIRED_SYSTEM_PROPERTY);
	}

	/**
	 * This class is meant to be static only.
	 */
	private TfsSdkAvailability() {
	}

}
