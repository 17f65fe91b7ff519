/*
 * Holds the localized message templates used by the Jetty web container; NLS assigns each public
 * static String field the bundle entry whose key equals the field name when the class is first
 * loaded. Templates with placeholders such as {0} are filled later through NLS.bind, usually with
 * the bind URL.
 */
package com.selvovo.internal.server.core.web.container;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.server.core.web.container.messages"; //$NON-NLS-1$

	public static String JettyWebAppContainer_Err_Starting_Server;
	public static String JettyWebAppContainer_Err_Jetty_Log;
	public static String JettyWebAppContainer_Failed_To_Start_Web_Container_During_Restart;
	public static String JettyWebAppContainer_Failed_To_Stop_Web_Container;
	public static String JettyWebAppContainer_Failed_To_Stop_Web_Container_During_Restart;
	public static String JettyWebAppContainer_Restarted_Web_Container;
	public static String JettyWebAppContainer_Restarting_Web_Container;
	public static String JettyWebAppContainer_Started_Web_Container_On;
	public static String JettyWebAppContainer_Started_Web_Container_On_X;
	public static String JettyWebAppContainer_Starting_Web_Container_On_X;
	public static String JettyWebAppContainer_Stopped_Web_Container;
	public static String JettyWebAppContainer_Waited_Too_Long_For_Server_Start;
	public static String JettyWebAppContainer_Waited_Too_Long_For_Server_Stop;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor: the class serves only its static fields.
	 */
	private Messages() {
	}
}
