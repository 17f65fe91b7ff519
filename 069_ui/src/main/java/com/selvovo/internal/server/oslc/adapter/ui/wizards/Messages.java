/*
 * Externalized strings for the wizards in this package; the NLS static initializer assigns each
 * public static String field the bundle value whose key equals the field name.
 */
package com.selvovo.internal.server.oslc.adapter.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    public static String SelectOrCreateRepositoryWizardPage_select_existing_or_create_new;
    public static String SelectOrCreateQueryWizard_Add_query;
    public static String SelectOrCreateQueryWizard_Unable_to_create_new_query;
    public static String SelectOrCreateRepositoryWizard_Add_Task_Repository;
    private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.ui.wizards.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
