/*
 * Holds the localized message texts for the persistence package as public static String fields.
 * The static initializer calls Eclipse NLS, which fills each field from the key of the same name
 * in the messages resource bundle. That is why the fields are public, static and not final: they
 * must be assignable by reflection, and renaming a field also means renaming its bundle key.
 */
package com.selvovo.internal.sync.core.persistence;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it on the class path, so it must match the
	 * package and file name of the bundle.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.persistence.messages"; //$NON-NLS-1$

	public static String DBSyncContextPersistenceStore_Database_Not_Configured_Properly_Unable_To_Clear;
	public static String DBSyncContextPersistenceStore_Failed_To_Clear_Sync_Context_Store;
	public static String DBSyncContextPersistenceStore_Failed_To_Load_States;
	public static String DBSyncContextPersistenceStore_Failed_To_Load_Sync_Context;
	public static String DBSyncContextPersistenceStore_Failed_To_Update_Current_State;

	public static String DBSyncContextPersistenceStore_Illegal_Database_State_More_Than_One_Sync_Context;
	public static String DBSyncContextPersistenceStore_Source_Url_Is_Null;

	public static String DBSynchronizationLogStore_Failed_To_Clean_States;
	public static String DBSynchronizationLogStore_Failed_To_Delete_All_But_Last_X_Log_Entries;
	public static String DBSynchronizationLogStore_Failed_To_Delete_Log_Entries;
	public static String DBSynchronizationLogStore_Failed_To_Delete_Log_Entries_Older_Days;
	public static String DBSynchronizationLogStore_Failed_To_Log_Synchronization_Activity_In_Database;
	public static String DBSynchronizationLogStore_Failed_To_Retrieve_Associated_URL;
	public static String DBSynchronizationLogStore_Failed_To_Retrieve_Synchronization_Log_info;
	public static String DBSynchronizationLogStore_Failed_To_Retrieve_Synchronization_Log_Timestamps;
	public static String DBSynchronizationLogStore_Unknown_Sync_Log_Policy_X;

	/**
	 * Used by H2Database.isMigrationRequired as the name suffix of the file whose presence means
	 * no migration is needed.
	 */
	public static String H2Database_5;

	/**
	 * Used by H2Database.isMigrationRequired as the name suffix of the file whose presence,
	 * without the H2Database_5 file, means migration is required.
	 */
	public static String H2Database_6;

	public static String Database_Error_Initializing_Database;
	public static String Database_Unable_To_Close_Database;
	public static String Database_Unable_To_Initialize_Persistence_Database;
	public static String Database_Unable_To_Load_Database_Driver;

	public static String H2Database_Unable_To_Set_Allow_Literals;
	public static String RepositoryPersonStore_ERROR_ADDING_REPOSITORY_PERSONS;
	public static String RepositoryPersonStore_ERROR_GETTING_REPOSITORY_PERSONS;
	public static String SyncHistoryTrimmingManager_0;
	public static String SyncHistoryTrimmingManager_TrimSyncHistoryJob_Interrupted;
	public static String SyncMetricsPersistenceStore_Error_Querying_Metric;
	public static String SyncMetricsPersistenceStore_Error_Updating_Metric;
	public static String SyncStateManager_Could_not_find_task_repository_for_kind_X;
	public static String SyncStateManager_TaskData_state_for_X_does_not_exist;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; only its static fields are used.
	 */
	private Messages() {
	}
}
