/*
 * Holds the localized message texts of the sync core as public static String fields, which Eclipse
 * NLS fills from the properties bundle named by BUNDLE_NAME when the class is initialized. Callers
 * read the fields directly, for example Messages.SyncAdapter_Could_Not_Get_Task_Data, and the
 * static initializer always runs before any field is read because the JVM initializes the class on
 * first static field access. Fields are grouped by the component whose name prefixes them.
 */
package com.selvovo.internal.sync.core;

import org.eclipse.osgi.util.NLS;

/**
 * Javadoc warnings are suppressed because none of the many public fields carries a doc comment.
 */
@SuppressWarnings("javadoc")
public class Messages extends NLS {

    /**
     * Base name of the bundle, looked up through the class loader of Messages as a dotted path
     * turned into a properties file name with an optional locale suffix, so moving or renaming the
     * properties file requires changing this string.
     */
    private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.messages"; //$NON-NLS-1$

    /**
     * Each field is assigned by reflection from the bundle key with exactly the same name, so the
     * fields must stay public, static and non-final, and renaming a field means renaming its key
     * too; a field with no matching key gets a placeholder text from NLS instead of staying null.
     */
    public static String CommentSynchronizer_CannotSynchronizeComments;

    public static String SyncAdapter_Could_Not_Find_Task_Data;
    public static String SyncAdapter_Could_Not_Find_Task_in_Task_List;
    public static String SyncAdapter_Could_Not_Find_Task_Repository_For_Task;
    public static String SyncAdapter_Could_Not_Find_Task_Repository_of_Kind;
    public static String SyncAdapter_Could_Not_Find_Task_Repository_That_Matches_Task_URL;
    public static String SyncAdapter_Could_Not_Get_Task_Data;
    public static String SchemaFileProvider_Error_creating_schemas_folder;
    public static String SyncAdapter_Failed_To_Update_Repository_Configuration_For_X;
    public static String SyncAdapter_Generating_Schema;
    public static String SyncAdapter_Initialization_Of_Task_Failed;
    public static String SyncAdapter_Interrupted_Waiting_For_Task_Data_Submission;
    public static String SyncAdapter_Repository_does_not_support_attachments;
    public static String SyncAdapter_Repository_does_not_support_comments;
    public static String SyncAdapter_Unhandled_Refresh_Policy;

    public static String SyncAdapter_MismatchedAttachentSupport;
    public static String SyncAdapter_MismatchedCommentSupport;
    public static String SyncAdapter_SchemaErrorFromReadingTaskData;
    public static String SyncAdapter_Error_Getting_Schema_Scope;
    public static String SyncAdapter_Error_Getting_Schema_Definition;
    public static String SyncAdapter_Error_Getting_Project;
    public static String SyncAdapter_Error_Getting_ItemType;
    public static String SyncAdapter_Error_Getting_Comment_Support;
    public static String SyncAdapter_Connector_Error_For_Task;
    public static String SyncAdapter_Connector_Error_For_Task_Url;
    public static String SyncAdapter_Error_Getting_Attachment_Support;

    public static String SyncAdapterManager_Error_Creating_SyncAdapter_For_X;

    public static String SyncComment_Error_Computing_Hash;
    public static String SyncComment_Error_Finding_Md5_Hashing_Algorithm;

    public static String SyncContextManager_Loaded_Persisted_Error_SyncContexts;
    public static String SyncContextManager_No_Persisted_Contexts_To_Load;
    public static String SyncContextManager_Task_Has_No_Summary_Attribute;

    public static String SyncCore_Error_Creating_Person_Mapping_File;
    public static String SyncCore_Failed_To_Set_Workbench_Encoding;
    public static String SyncCore_Failure_Creating_Synchronizer;
    public static String SyncCore_Failure_Initializing_SyncCore_Plugin;
    public static String SyncCore_SyncCore_Plugin_Not_Yet_Initialized;
    public static String SyncCore_Unable_To_Copy_Sample_Data;
    public static String SyncCore_Unable_To_Initialize_Defaults;
    public static String SyncCore_Workbench_Text_File_Encoding_Set_To_The_System_Encoding;
    public static String SyncCore_Workbench_Text_File_Encoding_Set_To_X;

    public static String SyncErrorReportElements_Sync_Configuration;
    public static String SyncErrorReportElements_Sync_Working_State;
    public static String SyncErrorReportElements_Sync_Log_Files;
    public static String SyncErrorReportElements_Sync_repository_schemas;

    public static String Synchronizer_Cleaning_Persistence_Queue;
    public static String Synchronizer_Interrupted_During_Shutdown;

    /**
     * Used as it stands; like every field here, its text comes from the bundle key of the same
     * name, SynchronizerJob_28.
     */
    public static String SynchronizerJob_28;
    public static String SynchronizerJob_Change_Detector_Interrupted;
    public static String SynchronizerJob_Query_Interval_Is_Not_Integer;
    public static String SynchronizerJob_Server_Is_In_Test_Mode;
    public static String SynchronizerJob_Synchronizer_Started;
    public static String SynchronizerJob_Synchronizer_Starting;
    public static String SynchronizerJob_Synchronizer_Stopped;
    public static String SynchronizerJob_Cannot_Start_Schema;
    public static String SynchronizerJob_Sarting_Without_Schema;
    public static String SyncMetricCache_Attempting_To_Access_Metrics_DB_Being_Migrated;
    public static String SyncMetricCache_Attempting_To_Access_Metrics_DB_Needs_Migration;

    public static String SyncUtils_Configuration_file_does_not_exist;
    public static String SyncUtils_Could_not_find_attribute_X;
    public static String SyncUtils_No_configuration_file_specified;

    public static String WorkerJob_Error_During_State_Transition;
    public static String WorkerJob_Error_In_SyncContext_Queue_Context_In_Error;
    public static String WorkerJob_Error_Transitioning_To_Error_State;
    public static String WorkerJob_Starting_Processing_of_X;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor, as the class only holds static fields and is never instantiated.
     */
    private Messages() {
    }
}
