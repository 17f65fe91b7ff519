/*
 * Loads the localized strings of this editors package from the messages bundle into the public
 * static fields, matching each field to the key with the same name.
 */
package com.selvovo.commons.ui.editors;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
class Messages extends NLS {
	/**
	 * The bundle name resolves to messages.properties in this package, along with its locale
	 * variants.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.editors.messages"; //$NON-NLS-1$
	/**
	 * A field whose key is absent from the bundle is not left null; NLS fills it with a
	 * missing-message text and logs a warning. Renaming a field therefore needs the matching key
	 * change in the properties file.
	 */
	public static String Person_reporterRemovedFromCC;
	public static String RepositorySharingPart_Collaborators;
	public static String RepositorySharingPart_Owner;
	public static String RepositorySharingPart_people;
	public static String RepositorySharingPart_person;
	public static String RepositorySharingPart_Refresh_to_get_the_latest_task_data;
	public static String RepositorySharingPart_Select_Collaborators_to_Add;
	public static String RepositorySharingPart_Sharing_with_;
	public static String RepositorySharingPart_Sharing_with_linebreak;
	public static String RepositorySharingPart_Task_is_not_shared;
	public static String RepositorySharingPart_Task_not_currently_being_shared;
	public static String RepositorySharingPart_Task_owned_by;
	public static String RepositorySharingPart_Team_Part;
	public static String RepositorySharingPart_You_own_this_task;
	public static String SharingCCEditor_Add;
	public static String SharingCCEditor_Add_Collaborator;
	public static String SharingCCEditor_CC;
	public static String SharingCCEditor_collaborator;
	public static String SharingCCEditor_Created_by_X;
	public static String SharingCCEditor_Currently_sharing_task_with_X;
	public static String SharingCCEditor_new_collaborator;
	public static String SharingCCEditor_reporter;
	public static String SharingCCEditor_Select_Collaborators_to_Add;
	public static String SharingCCEditor_Share_with_X_on_next_submit;
	public static String SharingCCEditor_Would_you_like_to_add_X_to_the_list_of_collaborators;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; callers read the static fields directly.
	 */
	private Messages() {
	}
}
