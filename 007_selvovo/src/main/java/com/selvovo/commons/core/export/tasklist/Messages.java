/*
 * Holds the localized messages for the tasklist export reader and writer. The static initializer
 * has NLS load the bundle named by BUNDLE_NAME and fill each public static String field from the
 * entry whose key matches the field name, so renaming a field means renaming its bundle key too.
 */
package com.selvovo.commons.core.export.tasklist;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.selvovo.commons.core.export.tasklist.messages"; //$NON-NLS-1$

    private Messages() {
        // Do not instantiate
    }

    public static String TasklistSetupSaxReader_Could_not_find_task_list_setup_file_in_zip;

    public static String TasklistSetupSaxReader_Error_reading_task_list_setup;

    public static String TasklistSetupSaxReader_File_does_not_exist;

    public static String TasklistSetupSaxReader_See_error_log_for_details;

    public static String TasklistSetupSaxWriter_Can_only_parse_writable_input_sources;

    public static String TasklistSetupSaxWriter_could_not_write_repositories;

    public static String TasklistSetupSaxWriter_OutputStream_not_set;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

}
