/*
 * Holds localized strings for the query and repository selection wizard pages as public static
 * fields. NLS fills these fields from the messages bundle when the class loads, matching each
 * field name to a key in that bundle.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle; its keys must match the field names below exactly for
     * NLS to fill those fields.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards.messages"; //$NON-NLS-1$

    public static String AbstractSelectOrCreateQueryPage_create_new_query;
    public static String AbstractSelectOrCreateQueryPage_Please_select_query;
    public static String AbstractSelectOrCreateQueryPage_select_existing_or_create_new_query;
    public static String AbstractSelectOrCreateQueryPage_select_or_create_query_for_X;
    public static String AbstractSelectOrCreateQueryPage_use_existing_query;

    public static String AbstractSelectOrCreateRepositoryPage_Create_new_connection;
    public static String AbstractSelectOrCreateRepositoryPage_Please_select_task_repository;
    public static String AbstractSelectOrCreateRepositoryPage_select_existing_or_create_new;
    public static String AbstractSelectOrCreateRepositoryPage_ShowLegacyConnectors;
    public static String AbstractSelectOrCreateRepositoryPage_Use_existing;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor, because the class is used only through its static fields.
     */
    private Messages() {
    }
}
