/*
 * Reports whether test management types are turned on. Boolean.getBoolean is true only when the
 * named system property equals "true", ignoring case.
 */
package com.selvovo.connector.microsoft.tfs;

public class TfsTestManagementTypeAvailability {
	public static final String ENABLE_TEST_MANAGEMENT_TYPES_SYSTEM_PROPERTY = "com.selvovo.connector.microsoft.tfs.enableTestManagementTypes";

	public static boolean areTestManagementTypesEnabled() {
		return Boolean.getBoolean(ENABLE_TEST_MANAGEMENT_TYPES_SYSTEM_PROPERTY);
	}

	private TfsTestManagementTypeAvailability() {

	}
}
