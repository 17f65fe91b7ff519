/*
 * Holds the externalized message strings used by the change detectors and their service. The
 * static initializer fills these fields from a resource bundle whose name is the class name in
 * lower case.
 */
package com.selvovo.internal.sync.core.change;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized messages.
 * 
 */
public class Messages extends NLS {
    /**
     * The bundle name is the class name in lower case:
     * com.selvovo.internal.sync.core.change.messages.
     */
    private static final String BUNDLE_NAME = Messages.class.getName().toLowerCase();

    // -------------------------------------------------------------------------
    // QueryChangeDetector
    public static String QueryChangeDetector_Caught_Throwable_In_ScanJob_For_X;

    // -------------------------------------------------------------------------
    // TaskChangeDetector
    public static String TaskChangeDetector_Could_Not_Get_Task_Data_For_X_From_Repository_Y;

    // -------------------------------------------------------------------------
    // ChangeDetectorServiceImpl

    public static String ChangeDetectorServiceImpl_Configured_Query_Not_Found;
    /**
     * Through NLS.initializeMessages, each public static String field takes the bundle entry whose
     * key equals the field's exact name, so renaming a field also requires renaming its key.
     */
    public static String ChangeDetectorServiceImpl_Configured_Query_Without_Name;
    public static String ChangeDetectorServiceImpl_Task_Mapping_Without_Url;
    public static String ChangeDetectorServiceImpl_Task_Mapping_Without_Kind;
    public static String ChangeDetectorServiceImpl_Task_Mapping_With_Unknown_Repository;
    public static String ChangeDetectorServiceImpl_Task_Mapping_With_Unknown_Task_Url;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor blocks instances; callers read the static fields directly.
     */
    private Messages() {
    }
}
