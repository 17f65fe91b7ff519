/*
 * Holds the localized strings used by the web sync preference page and its opening action. When
 * the class is first loaded, NLS fills each public static String field from the bundle entry whose
 * key equals the field's name.
 */
package com.selvovo.internal.sync.web.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this dotted name to a messages properties file in this same package.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.web.ui.messages"; //$NON-NLS-1$
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated, because callers only read the static fields.
	 */
	private Messages() {
	}

	/**
	 * Each field name must match a key in the messages bundle exactly, so renaming a field means
	 * renaming its key too.
	 */
	public static String OpenPasswordPropertiesAction_Configure;

	public static String OpenPasswordPropertiesAction_Configure_tooltip;

	public static String SyncServerWebPreferences_WebSettings;

	public static String SyncServerWebPreferences_Server_Setting;

	public static String SyncServerWebPreferences_BindIp;

	public static String SyncServerWebPreferences_Hostname;

	public static String SyncServerWebPreferences_Port;

	public static String SyncServerWebPreferences_Protocol;

	public static String SyncServerWebPreferences_Debug;

	public static String SyncServerWebPreferences_RestrictReferer;

	public static String SyncServerWebPreferences_Authentication;

	public static String SyncServerWebPreferences_Enter_username_and_password;

	public static String SyncServerWebPreferences_Password;

	public static String SyncServerWebPreferences_Username;

	public static String SyncServerWebPreferences_SSL;

	public static String SyncServerWebPreferences_Enter_Keystore;

	public static String SyncServerWebPreferences_Keystore;

	public static String SyncServerWebPreferences_KeystorePassword;

	public static String SyncServerWebPreferences_KeystoreKeyPassword;

	public static String SyncServerWebPreferences_Enter_Truststore;

	public static String SyncServerWebPreferences_Truststore;

	public static String SyncServerWebPreferences_TruststorePassword;

	public static String SyncServerWebPreferences_ExcludeCiphers;

}
