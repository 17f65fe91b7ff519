/*
 * Holds the localized strings for the sync views in public static fields. Eclipse NLS fills these
 * from a properties bundle when the class loads, matching each field name to a bundle key of the
 * same name.
 */
package com.selvovo.internal.sync.studio.ui.views;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.views.messages"; //$NON-NLS-1$
	public static String SyncObjectLabelDecorator_nonexistentQuery;
	public static String SyncObjectLabelDecorator_initializationQuery;
	public static String SyncObjectLabelDecorator_changesQuery;
	public static String SyncObjectLabelDecorator_X;
	public static String SyncObjectLabelDecorator_templateUsedBy;
	public static String SyncObjectLabelDecorator_personMappingUsedBy;
	public static String SyncObjectLabelDecorator_pluralize;
	public static String SyncRepositoryContentProvider_Only_for_tree_viewer;
	public static String SyncUiObjectPropertyTester_Synchronizer_initialization_failed;
	public static String SyncQueryLabelDecorator_tasks;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is never instantiated; its fields are read statically.
	 */
	private Messages() {
	}
}
