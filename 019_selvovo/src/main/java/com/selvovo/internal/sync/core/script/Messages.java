/*
 * Holds localized message templates for the script engines. The static block fills each public
 * String field from the messages bundle entry with the same key, and callers format the templates
 * with NLS.bind.
 */
package com.selvovo.internal.sync.core.script;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.script.messages"; //$NON-NLS-1$

	public static String SyncScriptEngine_SetupFailed;
	public static String SyncScriptEngine_TeardownFailed;
	public static String SyncScriptEngine_ScriptException;
	public static String SyncScriptEngine_MissingMethod;
	public static String PersonMapScriptEngine_ScriptFailed;
	public static String AttributeScriptEngine_Cannot_Map;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
