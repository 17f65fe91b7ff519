/*
 * Holds the localized strings for the quick-start wizard pages as public static String fields. The
 * static initializer calls NLS.initializeMessages, which loads the properties bundle named by
 * BUNDLE_NAME and assigns each key's value to the static field of the same name. Because of this,
 * a field name must match its key exactly, and renaming either side breaks the link. The values
 * are assigned once, when the class is first loaded.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle. NLS resolves it to messages.properties and locale-specific variants
	 * in this same package.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.quickstart.messages"; //$NON-NLS-1$
	public static String AttributeMappingsPage_attribute;
	public static String AttributeMappingsPage_bidirectional;
	public static String AttributeMappingsPage_description;
	public static String AttributeMappingsPage_direction;
	public static String AttributeMappingsPage_no_synchronization;
	public static String AttributeMappingsPage_one_way_left;
	public static String AttributeMappingsPage_one_way_right;
	public static String AttributeMappingsPage_title;
	public static String DirectionColumnLabelProvider_Empty_String;
	/**
	 * Strings read by MappingRepositoryConnectorSelectionPage for its list labels, page title and
	 * description, the mail-link sentence and the legacy checkbox.
	 */
	public static String MappingRepositoryConnectorSelectionPage_First_repository;
	public static String MappingRepositoryConnectorSelectionPage_If_you_do_not_see_connectors;
	public static String MappingRepositoryConnectorSelectionPage_Please_Select_2_kinds;
	public static String MappingRepositoryConnectorSelectionPage_requesting_information_about_connectors;
	public static String MappingRepositoryConnectorSelectionPage_Second_repository;
	public static String MappingRepositoryConnectorSelectionPage_Select_repositories_to_sync;
	public static String MappingRepositoryConnectorSelectionPage_ShowLegacyConnectors;
	/**
	 * Welcome page strings, shown before the connector selection page.
	 */
	public static String QuickStartWelcomePage_Tasktop_Sync_Quick_Start;
	public static String QuickStartWelcomePage_Welcome_text;
	public static String QuickStartWelcomePage_Welcome_to_the_quick_start_wizard;
	/**
	 * Text for a case where both sides point at the same repository.
	 */
	public static String SelectOrCreateRepositoryPage_Cannot_sync_with_same_repository;
	public static String SelectOrCreateRepositoryPage_Select_existing_or_create;
	public static String SelectOrCreateRepositoryPage_Select_or_create_your_X_repository;
	/**
	 * Wizard-level strings, including the error shown when generating a schema fails.
	 */
	public static String SyncQuickStartWizard_Error_Generating_Schema;
	public static String SyncQuickStartWizard_Select_first_Repository;
	public static String SyncQuickStartWizard_Select_second_repository;
	public static String SyncQuickStartWizard_Tasktop_Sync;
	public static String SyncQuickStartWizard_ReconciliationCheck;
	/**
	 * Scope-part strings for listing, refreshing and retrieving projects, and the error raised
	 * when that retrieval fails.
	 */
	public static String TaskSchemaScopePart_Error_retrieving_projects;
	public static String TaskSchemaScopePart_Project;
	public static String TaskSchemaScopePart_Refresh_projects;
	public static String TaskSchemaScopePart_Retrieving_project;
	
	/**
	 * Mapping details page labels, including the default mapping name and the full versus limited
	 * scope choices.
	 */
	public static String MappingDetailsPage_DefaultName;
	public static String MappingDetailsPage_Name;
	public static String MappingDetailsPage_FullScope;
	public static String MappingDetailsPage_LimitedScope;
	public static String MappingDetailsPage_title;
	
	/**
	 * Query scope and query results page strings, including the error messages those pages raise.
	 */
	public static String QueryScopePage_NeedItemTypeForSchema;
	public static String QueryScopePage_NeedTasks;
	public static String QueryScopePage_Refresh;
	public static String QueryScopePage_Scope;
	public static String QueryScopePage_MultipleErrors;
	public static String QueryScopePage_No_repository_exists;
	public static String QueryResultsPage_Title;
	public static String QueryResultsPage_Description;
	public static String QueryResultsPage_Filter;
	public static String QueryResultsPage_NoTaskData;
	public static String RepositoryColumnLabelProvider_None;
	public static String RepositoryScopePart_Changes;
	public static String RepositoryScopePart_Initialization;
	public static String RepositoryScopePart_proxyAttribute;
	public static String RepositoryScopePart_TaskType;
	public static String RepositoryScopePart_ErrorNoTasks;
	public static String RepositoryScopePart_Not_set;
	public static String RepositoryScopePart_QueryCountSingle;
	public static String RepositoryScopePart_QueryCount;
	public static String QueryScopePage_QueryError;
	public static String RepositoryScopePart_SchemaEntry;
	public static String RepositoryScopePart_ScopeError;
	public static String RepositoryScopePart_Click_to_create_query;
	public static String RepositoryScopePart_Click_to_edit_query;
	public static String RepositoryScopePart_NewQuery;
	public static String RepositoryScopePart_ProxyStoreType;
	
	/**
	 * Reconciliation page title, description and button label.
	 */
	public static String ReconciliationPage_Title;
	public static String ReconciliationPage_Description;
	public static String ReconciliationPage_ReconcileButton;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; callers read the static fields directly.
	 */
	private Messages() {
	}
}
