/*
 * Holds localized strings for the commands package. When the class loads, NLS fills each public
 * static String field from the commands messages bundle by matching key to field name.
 */
package com.selvovo.internal.server.oslc.adapter.ui.commands;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.internal.server.oslc.adapter.ui.commands.messages"; //$NON-NLS-1$
    public static String AddQueryHandler_problem_adding_query;
    public static String AddRepositoryHandler_problem_adding_repository;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
