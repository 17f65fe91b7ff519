package com.selvovo.internal.connector.ibm.oslc;

/**
 * Internal constants related to OSLC
 */
public final class InternalOslcConstants {

	/**
	 * Private constructor
	 */
	private InternalOslcConstants() {
	}

	/**
	 * Header name and value for requesting OSLC Core 2.0 behavior.
	 */
	public static final String OSLC_CORE_VERSION = "OSLC-Core-Version";
	
	public static final String OSLC_VERSION_2_0 = "2.0";
}
