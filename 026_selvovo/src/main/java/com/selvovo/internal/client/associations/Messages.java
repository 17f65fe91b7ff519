/*
 * Holds the localized strings for the associations package. When the class loads,
 * NLS.initializeMessages in the static initializer assigns each public static String field the
 * bundle entry whose key matches the field's name. Code such as LinkTypesSelectionDialog reads
 * these fields directly and fills any placeholders through NLS.bind.
 */
package com.selvovo.internal.client.associations;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it to messages.properties in this package,
	 * plus any locale variants.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.client.associations.messages"; //$NON-NLS-1$

	/**
	 * Only the static fields are used, so there is nothing to instantiate.
	 */
	private Messages() {
		// do not instantiate
	}

	/**
	 * Each field name is a bundle key, so renaming a field means renaming its key in the
	 * properties file as well. The fields are not final because NLS assigns them at class load.
	 */
	public static String AddAssociationsJob_Add_Task_Links;
	public static String AddAssociationsJob_Error_Creating_Task_Links;
	public static String AddAssociationsJob_One_or_more_task_links_could_not_be_created;
	public static String AddAssociationsJob_The_following_task_does_not_support_task_links_X;
	public static String LinkTypesSelectionDialog_Create_a;
	/**
	 * Bound with two arguments by the dialog: the source task's name first, then the target's.
	 */
	public static String LinkTypesSelectionDialog_link_from_X_to_Y;
	public static String LinkTypesSelectionDialog_Select_Link_Types;
	public static String LinkTypesSelectionDialog_the_new_task;
	public static String LinkTypesSelectionDialog_What_type_of_task_links;
	/**
	 * Bound with one argument: the shortened email summary produced by getName.
	 */
	public static String LinkTypesSelectionDialog_X_dot_dot_dot;
	public static String TaskRelationSelectionDialog_Create_backlink;
	public static String TaskRelationSelectionDialog_Backlink_type;
	public static String TaskRelationDropAdapter_Problem_adding_association;
	public static String TaskRelationDropAdapter_Unable_to_add_from_local;
	public static String TaskRelationDropAdapter_Unable_to_add_since_X_has_no_valid_url;
	public static String TaskRelationDropAdapter_X_associations_are_not_supported_for_selected_tasks;
	public static String TaskRelationsDropListener_cannot_create_links_from_task_list_outgoing_changes;
	public static String TaskRelationsDropListener_The_links_will_be_submitted_when_you_click_X;
	public static String TaskRelationSelectionDialog_Create_association;
	public static String TaskRelationSelectionDialog_Lnk_type;
	public static String TaskRelationSelectionDialog_What_type_would_you_like_to_create;
	public static String TaskReplationDropAdapter_Local_tasks_cannot_be_added;
	public static String TaskReplationDropAdapter_Tasks_with_no_url_cannot_be_added;
	public static String TaskReplationDropAdapter_Tasktop;
	public static String TaskReplationDropAdapter_X_following_tasks_not_added_Y;
	public static String TaskReplationDropAdapter_X_tasks_not_added_Y;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
