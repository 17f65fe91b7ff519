/*
 * Supplies localized display and error text as public static String fields. When the class is
 * first loaded, its static initializer has Eclipse NLS read the properties bundle named by
 * BUNDLE_NAME and assign each field the value of the key with the same name. Callers just read the
 * fields, such as Messages.QCUtil_Linux, and never create an instance.
 */
package com.selvovo.internal.hp.qc.core.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this the way a ResourceBundle base name is resolved, so the text comes from
	 * messages.properties in this package plus any locale-specific variants beside it.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.util.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly. Renaming a field without renaming its key
	 * breaks the lookup. The fields are not final because NLS assigns them by reflection at class
	 * initialization.
	 */
	public static String QCConstants_Automatic;
	public static String QCConstants_Backlog_Item;
	public static String QCConstants_Defect;
	public static String QCConstants_Folder;
	public static String QCConstants_Theme;
	public static String QCConstants_Feature;
	public static String QCConstants_Group_Story;
	public static String QCConstants_User_Story;
	public static String QCConstants_HP_Agile_Manager_REST;
	public static String QCConstants_HP_ALM;
	public static String QCConstants_HP_ALM_11_NATIVE;
	public static String QCConstants_HP_ALM_11_Remote;
	public static String QCConstants_HP_ALM_11_REST;
	public static String QCConstants_HP_QC_10_NATIVE;
	public static String QCConstants_HP_Quality_Center;
	public static String QCConstants_HP_Quality_Center_10_Remote;
	public static String QCConstants_Lenient;
	public static String QCConstants_None;
	public static String QCConstants_Predefined_Query_My_Backlog;
	public static String QCConstants_Predefined_Query_My_Completed_Work;
	public static String QCConstants_Predefined_Query_My_Defects;
	public static String QCConstants_Predefined_Query_Release_Defects;
	public static String QCConstants_Predefined_Query_Sprint_Backlog;
	public static String QCConstants_Requirement;
	public static String QCConstants_Strict;
	public static String QCConstants_Task;
	public static String QCConstants_Test;
	public static String QCConstants_X_Y;
	public static String QCFilterUtil_Unable_to_convert_filter_text;
	public static String QCTaskDataUtil_Children;
	public static String QCTaskDataUtil_Last_modified;
	public static String QCTaskDataUtil_Parent;
	public static String QCTaskDataUtil_newComment;
	public static String QCTaskDataUtil_RichContent;
	public static String QCTaskDataUtil_Summary;
	public static String QCUtil_64_bit_Windows;
	public static String QCUtil_Error_converting_to_plain_text;
	public static String QCUtil_Error_while_cleaning_html;
	public static String QCUtil_HP_ALI_Dev_supports_only_ALM_11_Tasktop_Dev_required;
	public static String QCUtil_Linux;
	public static String QCUtil_Mac_OS;
	public static String QCUtil_Unable_to_clean_img_tags;
	public static String QCUtil_Unknown_HP_server;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instantiation, since all state is static and shared.
	 */
	private Messages() {
	}
}
