/*
 * Holds localized message strings for the FlexLM license client; the Eclipse NLS static
 * initializer fills each public static String field from the bundle entry whose key matches the
 * field name.
 */
package com.selvovo.internal.sync.core.service.license.flexlm;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.service.license.flexlm.messages"; //$NON-NLS-1$
    public static String FlexLMRemoteLicenseClient_MissingHostname;
    public static String FlexLMRemoteLicenseClient_MissingPort;
    public static String FlexLMRemoteLicenseClient_MissingJar;
    public static String FlexLMRemoteLicenseClient_Connection_Error;
    public static String FlexLMRemoteLicenseClient_Token_Error;
    public static String FlexLMRemoteLicenseClient_Jar_Error;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {
    }
}
