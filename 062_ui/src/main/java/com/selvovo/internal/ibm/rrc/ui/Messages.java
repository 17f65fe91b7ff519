/*
 * Holds the localized UI strings as public static fields. Eclipse NLS fills them from this
 * package's messages properties bundle when the class is first loaded, and each field name is the
 * key looked up in that bundle.
 */
package com.selvovo.internal.ibm.rrc.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle, resolved on the classpath, so it must follow any move or
	 * rename of the bundle file.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.ibm.rrc.ui.messages"; //$NON-NLS-1$

	public static String RRCCollectionRepositoryQueryPage_Label;

	public static String RRCCollectionRepositoryQueryPage_NoCollection;

	public static String RRCFolderRepositoryQueryPage_Label;

	public static String RRCQueryTypeWizardPage_ChooseQueryType;

	public static String RRCQueryTypeWizardPage_CreateQueryFromACollection;

	public static String RRCQueryTypeWizardPage_CreateQueryFromFolders;

	public static String RRCQueryTypeWizardPage_SelectQueryType;

	public static String RRCRepositoryConnectorUi_Requirement;

	public static String RRCRepositoryQueryPage_Modified;

	public static String RRCRepositoryQueryPage_ProjectArea;
	public static String RRCRepositoryQueryPage_NoProject;
	public static String RRCRepositoryQueryPage_RRCQueryPage;
	public static String RRCRepositorySettingsPage_ensure_max_uri_length_matching_server;
	public static String RRCRepositorySettingsPage_MaxUriLengthLabel;
	public static String RRCRepositorySettingsPage_SettingsPage;
	public static String RRCTaskEditorPageFactory_RRC;

	public static String RRCRepositoryQueryPage_UpdateProjectDetails;

	/**
	 * Despite its folder-page prefix, the collection query page uses this key for its warning when
	 * a saved collection is not found.
	 */
	public static String RRCFolderRepositoryQueryPage_CollectionQueryNotExist;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, so it is used only through
	 * its static fields.
	 */
	private Messages() {
	}
}
