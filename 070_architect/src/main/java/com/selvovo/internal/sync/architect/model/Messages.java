/*
 * When the class loads, NLS.initializeMessages fills each public static String field with the
 * bundle entry whose key matches the field's name.
 */
package com.selvovo.internal.sync.architect.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.architect.model.messages";

	public static String RoleAreaNode_Development;
	public static String RoleAreaNode_Requirement;
	public static String RoleAreaNode_Testing;
	public static String RoleAreaNode_OSLCLinking;
	public static String RoleAreaNode_Synchronization;
	public static String RoleAreaNode_Data;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
