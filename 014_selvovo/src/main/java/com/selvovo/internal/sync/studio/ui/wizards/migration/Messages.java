/*
 * Holds localized strings for the migration wizard pages. The static initializer loads the named
 * properties bundle through Eclipse NLS. It assigns each public static String field the value
 * whose key equals the field's name. Field names therefore must match the keys in the bundle
 * exactly. A field with no matching key is not filled with bundle text. Names are prefixed by the
 * page or wizard that uses them, such as MigrationIntroPage or SyncSdkMigrationWizard.
 */
package com.selvovo.internal.sync.studio.ui.wizards.migration;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS resolves, together with locale variants.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.wizards.migration.messages"; //$NON-NLS-1$

	public static String MigrationFinalOverviewPage_UpgradeComplete;

	public static String MigrationFinalOverviewPage_UpgradeFailed;

	public static String MigrationFinalOverviewPage_ContactSupport;

	/**
	 * Used as the subject of the mailto link on the final overview page.
	 */
	public static String MigrationFinalOverviewPage_EmailSubject;

	public static String MigrationFinalOverviewPage_ForAdvice;

	public static String MigrationFinalOverviewPage_Description;

	public static String MigrationFinalOverviewPage_TodoList;

	public static String MigrationFinalOverviewPage_ManualSteps;

	public static String MigrationFinalOverviewPage_PressFinishToCompleteUpgrade;

	public static String MigrationFinalOverviewPage_ViewLogForChanges;

	public static String MigrationIntroPage_Assistance_backup;

	public static String MigrationIntroPage_Backup_message;

	public static String MigrationIntroPage_BeforeProceeding;

	public static String MigrationIntroPage_Config_is_valid;

	public static String MigrationIntroPage_Description;

	public static String MigrationIntroPage_EmailSubject;

	public static String MigrationIntroPage_Invalid_data_after_error;

	public static String MigrationIntroPage_Not_used_by_OSLC;

	public static String MigrationIntroPage_Has_Credentials;

	public static String MigrationIntroPage_SatisfyConditions;

	public static String MigrationIntroPage_Synchronizer_is_stopped;

	public static String MigrationIntroPage_Web_service_is_stopped;

	public static String MigrationIntroPage_Connector_Requirements_are_satisfied;

	public static String MigrationPreviewPage_Description;

	public static String MigrationPreviewPage_Changes;

	public static String MigrationPreviewPage_GeneralProblems;

	public static String MigrationPreviewPage_ClickNextToProceed;

	public static String MigrationPreviewPage_ChangeList;

	public static String SyncSdkMigrationWizard_ConnectorUpgrade;

	public static String SyncSdkMigrationWizard_ErrorOccurred;

	public static String SyncSdkMigrationWizard_TasktopSync;

	public static String SyncSdkMigrationWizard_UpgradeOverview;

	public static String SyncSdkMigrationWizard_UpgradePreview;

	/**
	 * Serves both as the visible link text and as the mailto address on the final overview page.
	 */
	public static String SyncSdkMigrationWizard_SupportEmail;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, because all access goes through the static fields.
	 */
	private Messages() {
	}
}
