/*
 * Holds the localized message strings for this package. The static initializer has NLS fill each
 * public static String field from the bundle named by BUNDLE_NAME, matching fields to keys by
 * name. The private constructor prevents instances, so the class is only used through its static
 * fields.
 */
package com.selvovo.internal.hp.qc.core.client;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.client.messages"; //$NON-NLS-1$
    public static String DelegatingQCClient_creating_qc_client;

    public static String DelegatingQCClient_detecting_client_version;

    public static String QCClientManager_Disconnecting_from_alm;

    public static String QCClientManager_Problem_stopping_X_client_Y;

    public static String QCClientManager_unknown;

    public static String DelegatingQCClient_unable_connect_OTA;

    public static String DelegatingQCClient_testing_connection_REST;

    public static String DelegatingQCClient_Unable_to_connect_with_rest;

    public static String DelegatingQCClient_testing_connection_OTA;

    public static String DelegatingQCClient_Unable_to_create_client_no_factory;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
