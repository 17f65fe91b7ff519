/*
 * Holds the notification manager's message texts; the static block makes NLS assign each public
 * static String field the bundle entry whose key matches the field's name, and the private
 * constructor blocks instances.
 */
package com.selvovo.internal.sync.core.notification;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.notification.messages"; //$NON-NLS-1$

    public static String NotificationManager_SendStatsJobs_Interrupted;

    public static String NotificationManager_Attempting_To_Send_Mail_Not_Available;
    public static String NotificationManager_Attempting_To_Send_Mail_No_Addresses;
    public static String NotificationManager_NoConfig;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
