/*
 * Constants for the Jetty debug property name, the UTF-8 encoding name and the secure storage node
 * for web preferences.
 */
package com.selvovo.server.core;

public class ServerCoreConstants {

	public static final String JETTY_DEBUG_PROPERTY = "DEBUG";

	/**
	 * default encoding
	 */
	public static final String UTF_8 = "UTF-8";

	public static final String SECURE_STORAGE_WEB_PREFERENCES_NODE = "com.selvovo.server.core.secure.web";
}
